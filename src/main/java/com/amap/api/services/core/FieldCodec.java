package com.amap.api.services.core;

class FieldCodec
{

    FieldCodec()
    {
    }

    // Prefixes the encoded text with a letter derived from its length
    static String encodeField(String text)
    {
        if(text == null){
        	return null;
        }
        String encoded = CodecUtil.encode(text.getBytes());
        // E.g. an encoded length of 30 gives 30 % 26 = 4, which gives prefix 'E'.
        int mod = encoded.length() % 26;
        char firstChar = (char)(mod + 'A');
        return firstChar + encoded;
    }

    // Drops the prefix letter before decoding
    static String decodeField(String field)
    {
        String decoded;
        // The prefix letter is not checked. Input under two characters decodes to "". Null input
        // throws.
        if(field.length() < 2) {
            decoded = "";
        } else {
            decoded = CodecUtil.decode(field.substring(1));
        }
        return decoded;
    }
}
