package com.amap.api.services.core;

class FieldCodec
{

    FieldCodec()
    {
    }

    // Prefixes the encoded text with a letter derived from its length
    static String encodeField(String s)
    {
        if(s == null){
        	return null;
        }
        String encoded = CodecUtil.encode(s.getBytes());
        // E.g. an encoded length of 30 gives 30 % 26 = 4, which gives prefix 'E'.
        int mod = encoded.length() % 26;
        char firstChar = (char)(mod + 65);
        String s1 = firstChar + encoded;
        return s1;
    }

    // Drops the prefix letter before decoding
    static String decodeField(String s)
    {
        String s1;
        // The prefix letter is not checked. Input under two characters decodes to "". Null input
        // throws.
        if(s.length() < 2) {
            s1 = "";
        } else {
            String s2 = s.substring(1);
            s1 = CodecUtil.decode(s2);
        }
        return s1;
    }
}
