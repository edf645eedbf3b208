package br.com.elmevan.yzzii.model;

/**
 * A chat message as the push services' message lists hold it.
 */
public class ChatMessage {
}
