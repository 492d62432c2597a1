/*
 * Message kinds for the engine handler; the ordinal is used as Message.what.
 */
package cn.elmeto.adr.module;

enum MessageType {
    STATUS_UPDATE
}
