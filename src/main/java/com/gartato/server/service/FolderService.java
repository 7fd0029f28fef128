package com.gartato.server.service;

import com.gartato.server.domain.type.FolderDTO;
import com.gartato.server.domain.type.FolderFormStatus;
import com.gartato.server.domain.type.FolderFormsListDTO;
import com.gartato.server.domain.type.FolderListDTO;
import com.gartato.server.domain.type.FormDTO;
import com.gartato.server.domain.type.FormOrderByField;
import com.gartato.server.domain.type.SortDirection;
import com.gartato.server.service.dto.ArchiveDTO;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Folder and form operations. A folder holds forms and workflows, and an entry with a parent uuid
 * is an instance of that parent. saveForm takes an uploaded zip together with the sha1hash the
 * client last saw. It returns the parsed archive and the resulting hash, so the client can send
 * that hash on its next save. Failed lookups raise FormNotFoundException, and missing permissions
 * raise FormAccessDeniedException.
 */
public interface FolderService {

	/**
	 * deletes the specified folder
	 * 
	 * @param ud userDetails
	 * @param folder folder uuid
	 */
	public void deleteFolder(UserDetails ud, String folder);

	/**
	 * deletes the specified form/form instance in the specified folder
	 * 
	 * @param ud user details
	 * @param folder folder uuid
	 * @param formuuid form uuid
	 * @param isparentuuid boolean flag specifying whether <code>formuuid</code> is a parent or form instance
	 */
	public void deleteFolderFile(UserDetails ud, String folder, String formuuid, boolean isparentuuid);

	/**
	 * Finds the specified {@link FolderDTO} details by uuid
	 * 
	 * @param ud authentication information
	 * @param uuid folder uuid
	 * @return {@link FolderDTO}
	 */
	public FolderDTO findFolder(UserDetails ud, String uuid);

	/**
	 * Finds the specified {@link FormDTO} details by uuid
	 * 
	 * @param ud authentication information
	 * @param parentuuid folder uuid
	 * @param uuid folderform uuid
	 * @return {@link FormDTO}
	 */
	public FormDTO findForm(UserDetails ud, String parentuuid, String uuid);

	/**
	 * 
	 * gets form data in raw format by folder uuid, and form uuid
	 * 
	 * @param folder folder uuid
	 * @param folderformuuid folderform uuid
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] findFormData(String folder, String folderformuuid) throws IOException;

	/**
	 * 
	 * gets forms belonging to the specified folder matching search criteria
	 * 
	 * @param folder
	 * @param parentUUID
	 * @param searchText
	 * @param orderby
	 * @param direction
	 * @param status
	 * @param next
	 * @return {@link FolderFormsListDTO}
	 */
	public FolderFormsListDTO findForms(String folder, String parentUUID, String searchText,
			FormOrderByField orderby, SortDirection direction, List<FolderFormStatus> status, String next);

	/**
	 * Finds the {@link FolderListDTO} associated with the specified user
	 * 
	 * @param ud authentication information
	 * @param next token
	 * @return {@link FolderListDTO}
	 */
	public FolderListDTO getFolderList(UserDetails ud, String next);

	/**
	 * add a new folder
	 * 
	 * @param ud user auth context
	 * @param uuid folder uuid
	 * @param name folder name
	 * @return {@link UUID}
	 */
	public UUID saveFolder(UserDetails ud, String uuid, String name);

	/**
	 * 
	 * saves the specified form in the specified folder
	 * 
	 * @param uuid folder uuid
	 * @param bytes zip file bytes
	 * @param lastSha1hash
	 * @return {@link Pair}
	 * @throws IOException
	 */
	public Pair<ArchiveDTO, String> saveForm(String uuid, byte[] bytes, String lastSha1hash) throws IOException;
}
