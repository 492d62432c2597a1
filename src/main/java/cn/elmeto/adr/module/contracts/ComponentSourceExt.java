package cn.elmeto.adr.module.contracts;

/**
 * Adds minimum and maximum line counts to a component source.
 */
public interface ComponentSourceExt extends ComponentSource {
   int getMaxLines();

   int getMinLines();
}
