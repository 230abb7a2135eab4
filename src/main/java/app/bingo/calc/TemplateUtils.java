/*
 * Fills numbered "#n#" placeholders in template strings and parses integers without throwing.
 */
package app.bingo.calc;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * template string utilities
 */
public class TemplateUtils {
    /**
     * A blank content removes every "#1#", and a blank template, null included, is returned
     * unchanged.
     */
    public static synchronized String replacePlaceholder(String textTemplate, String content) {
        if (StringUtils.isBlank(content)) {
            content = "";
        }
        if (!StringUtils.isBlank(textTemplate)) {
            textTemplate = textTemplate.replace("#1#", content);
        }
        return textTemplate;
    }

    public static synchronized String replacePlaceholders(String template, List<String> contents) {
        if (!StringUtils.isBlank(template)) {
            if (!ListUtils.isListEmpty(contents)) {
                for (int i = 0; i < contents.size(); i++) {
                    // "#1#" takes the first list entry. Replacements run in order, so inserted
                    // text that contains a later marker such as "#2#" is itself replaced.
                    template = template.replace("#" + (i + 1) + "#", contents.get(i));
                }
            }
        }

        return template;
    }

    /**
     * Null, non-numeric or out-of-range input gives null; for example "12" gives 12 and "12a"
     * gives null.
     */
    public static Integer parseIntOrNull(String intContent) {
        Integer number = null;
        try {
            number = Integer.parseInt(intContent);
        } catch (Exception e) {
        }
        return number;
    }
}
