package com.gartato.server.config;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.provider.client.JdbcClientDetailsService;

/**
 * Starts the services: run {@code SpringApplication.run(AppConfig.class, args)} and take them
 * from the context.
 */
@SpringBootApplication(scanBasePackages = "com.gartato.server")
@EnableAsync
public class AppConfig {

  /**
   * Hashes passwords, reset tokens and client secrets.
   * @return {@link PasswordEncoder}
   */
  @Bean
  public PasswordEncoder passwordEncoder() {
    // BCrypt salts every hash, so equal inputs give different stored values; checks must go
    // through matches, not string comparison.
    return new BCryptPasswordEncoder();
  }

  /**
   * OAuth client registry on the oauth_client_details table.
   * @param dataSource {@link DataSource}
   * @param encoder {@link PasswordEncoder}
   * @return {@link JdbcClientDetailsService}
   */
  @Bean
  public JdbcClientDetailsService clientDetailsService(final DataSource dataSource,
      final PasswordEncoder encoder) {
    JdbcClientDetailsService service = new JdbcClientDetailsService(dataSource);
    // Client secrets are checked with this encoder, so the oauth_client_details rows must hold
    // BCrypt hashes.
    service.setPasswordEncoder(encoder);
    return service;
  }
}
