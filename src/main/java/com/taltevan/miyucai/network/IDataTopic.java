/*
 * Empty marker interface; Riddle implements it so riddles can be referred to through this type.
 */
package com.taltevan.miyucai.network;

public interface IDataTopic {
}
