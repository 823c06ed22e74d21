package com.galtenor.kxqp.util;

import com.galtenor.kxqp.baseinterface.Confuseable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The Alipay plugin's Confuseable. The repository holds no scheme for this jar, so the jar is
 * copied as it is.
 */
public class AliConfuseable implements Confuseable {
    @Override
    public void decode(String src, String dest) {
        try {
            Files.copy(new File(src).toPath(), new File(dest).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
