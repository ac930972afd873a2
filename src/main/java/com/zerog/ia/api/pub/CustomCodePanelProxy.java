package com.zerog.ia.api.pub;

/**
 * What custom code reaches of the wizard while a panel is set up.
 */
public interface CustomCodePanelProxy
{
}
