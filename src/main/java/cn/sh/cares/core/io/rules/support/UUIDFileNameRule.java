/*
 * Returns "F_" followed by a random UUID in its hyphenated form; the uploaded name and its
 * extension are ignored.
 */
package cn.sh.cares.core.io.rules.support;

import cn.sh.cares.core.io.rules.FileNameRule;

import java.util.UUID;

/**
 * 以UUID+随机生成
 * 
 *
 */
public class UUIDFileNameRule implements FileNameRule {

    @Override
    public String fileName(String uploadFileName) {
        return new StringBuilder("F").append("_").append(UUID.randomUUID().toString()).toString();
    }
}
