package org.jeecg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class ApplicationStartTest extends AppTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void contextStartsAndDatabaseAnswers() {
        assertEquals(1, jdbcTemplate.queryForObject("SELECT 1", Integer.class));
    }
}
