package br.com.elmevan.yzzii.chat;

/**
 * A user's notification settings, attached to the users of a new message.
 */
public class NotificationConf {
}
