package com.brilevio.ui.util;

/** Named only as a field type by the screens; nothing calls into it. */
public class PayloadGenerator {
}
