package com.belvirio.swing_module.system.resource;

/**
 * The type of SwingSingleton's web view controller; nothing sets one yet.
 */
public class WebViewController {
}
