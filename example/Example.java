/*
 * Starts the Spring context from AppConfig, takes the user and folder services from it, and drives
 * one form end to end. It creates and finds a user, signs that user into the thread's security
 * context, creates a folder, zips a JSON form into it and lists the folder's forms. The folder id
 * string from saveFolder feeds both saveForm and findForms. The first listed form's data is parsed
 * back into FormJSON and written by ExportService to example.xlsx. Each step prints what it got,
 * and the context closes when main leaves the outer try.
 */
import com.gartato.server.config.AppConfig;
import com.gartato.server.domain.User;
import com.gartato.server.domain.type.FolderFormsListDTO;
import com.gartato.server.domain.type.FormDTO;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserStatus;
import com.gartato.server.service.ExportService;
import com.gartato.server.service.FolderService;
import com.gartato.server.service.UserService;
import com.gartato.server.service.dto.FormJSON;
import com.gartato.server.util.Zips;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/** Runs the library as a caller does: user, sign in, folder, form, search, export. */
public class Example {

  /**
   * Starts the context and walks one form from upload to an .xlsx file.
   * @param args command line
   * @throws Exception on failure
   */
  public static void main(final String[] args) throws Exception {
    try (ConfigurableApplicationContext ctx = SpringApplication.run(AppConfig.class, args)) {
      UserService users = ctx.getBean(UserService.class);
      FolderService folders = ctx.getBean(FolderService.class);

      User created = users.createUser("ada@example.com", "secret", UserStatus.ACTIVE,
          UserRole.ROLE_USER);
      System.out.println("created user " + created.getEmail() + " " + created.getUserid());
      User user = (User) users.findActiveUser("ada@example.com", "secret");
      // Credentials are null and authorities come from the found user; the token is set on this
      // thread's context before any folder call.
      SecurityContextHolder.getContext().setAuthentication(
          new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
      System.out.println("signed in as " + user.getUsername() + " " + user.getAuthorities());

      String folder = folders.saveFolder(user, null, "Inspections").toString();
      System.out.println("created folder Inspections " + folder);

      String json = "{\"uuid\":\"" + UUID.randomUUID() + "\",\"name\":\"Site visit\","
          + "\"sections\":[{\"title\":\"Visit\",\"fields\":[{\"label\":\"Site\",\"value\":"
          + "\"North yard\"},{\"label\":\"Result\",\"value\":\"Passed\"}]}]}";
      // The form JSON goes in as a zip entry named Site visit.form, and the right side of
      // saveForm's result is printed as the sha1.
      String sha1 = folders.saveForm(folder, Zips.zipFile("Site visit.form", json), null)
          .getRight();
      System.out.println("saved form, sha1 " + sha1);

      FolderFormsListDTO list = folders.findForms(folder, null, null, null, null, null, null);
      for (FormDTO form : list.getForms()) {
        System.out.println("found form " + form.getUuid() + " " + form.getType() + " "
            + form.getStatus());
      }

      // Takes the first listed form, so the list must be non-empty; the mapper comes from the
      // context's Jackson builder.
      FormJSON formJson = ctx.getBean(Jackson2ObjectMapperBuilder.class).build()
          .readValue(list.getForms().get(0).getData(), FormJSON.class);
      // The inner try closes the file stream before the section count is printed.
      try (OutputStream out = new FileOutputStream("example.xlsx")) {
        ctx.getBean(ExportService.class).writeToXLSX(formJson, out);
      }
      System.out.println("wrote example.xlsx with " + formJson.getSections().size()
          + " sheet(s)");
    }
  }
}
