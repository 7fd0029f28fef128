/*
 * Manages folders and the forms and workflows stored in them, checking the user's folder access
 * before each read, delete or save. Saving unpacks an uploaded zip into an ArchiveDTO, then
 * resolves a new or existing FolderForm for the workflow (if any) and for each form through
 * findFolderFile. findFolderFile enforces entry or design permission and an optimistic sha1hash
 * check on existing records. updateAsset stores content as an asset and records the asset id and
 * SHA-1 hash on the form. After saving, a FolderOnSaveEvent is published and one hash is returned,
 * which the client must send back as lastSha1hash on its next save.
 */
package com.gartato.server.service;

import com.gartato.server.dao.AssetDao;
import com.gartato.server.dao.FolderDao;
import com.gartato.server.dao.UserDao;
import com.gartato.server.domain.Asset;
import com.gartato.server.domain.Folder;
import com.gartato.server.domain.FolderAccess;
import com.gartato.server.domain.FolderForm;
import com.gartato.server.domain.User;
import com.gartato.server.domain.type.ClientFormType;
import com.gartato.server.domain.type.FolderDTO;
import com.gartato.server.domain.type.FolderFormStatus;
import com.gartato.server.domain.type.FolderFormsListDTO;
import com.gartato.server.domain.type.FolderListDTO;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.FolderStatus;
import com.gartato.server.domain.type.FormDTO;
import com.gartato.server.domain.type.FormOrderByField;
import com.gartato.server.domain.type.SortDirection;
import com.gartato.server.service.dto.ArchiveDTO;
import com.gartato.server.service.dto.Form;
import com.gartato.server.service.dto.Workflow;
import com.gartato.server.service.listener.FolderOnSaveEvent;
import com.gartato.server.util.Zips;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class FolderServiceImpl implements FolderService {

	/** log. */
	protected static final Logger LOG = Logger.getLogger(FolderServiceImpl.class.getName());

	/** {@link AssetDao} by Spring Auto Wiring. */
	@Autowired
	private AssetDao assetDao;

	/** {@link FolderDao} by Spring Auto Wiring. */
	@Autowired
	private FolderDao folderDao;

	/** {@link ApplicationEventPublisher} by Spring Auto Wiring. */
	@Autowired
	private ApplicationEventPublisher eventPublisher;

	/** {@link Jackson2ObjectMapperBuilder} by Spring Auto Wiring. */
	@Autowired
	private Jackson2ObjectMapperBuilder jsonMapper;

	/** {@link SpringSecurityService} by Spring Auto Wiring. */
	@Autowired
	private SpringSecurityService securityService;

	/** {@link UserDao} by Spring Auto Wiring. */
	@Autowired
	private UserDao userDao;
	
	/**
	 * 
	 * verifies whether the user has permissions to save within the specific folder and form
	 * 
	 * @param ud user details
	 * @param folder folder uuid
	 * @param parentuuid form uuid 
	 * @param uuid folderform uuid
	 * @return {@link Pair}
	 */
	private Pair<FolderForm, FolderAccess> checkFormSavePermissions(User ud, String folder, String parentuuid, String uuid) {
		// The user-scoped lookup gives the form, which is null for a new one, and the user's
		// access record, which is null when the user has none for this folder.
		Pair<FolderForm, FolderAccess> pair = folderDao.findForm(ud, folder, uuid);
		FolderForm folderForm = pair.getLeft();
		FolderAccess accessForm = pair.getRight();

		// An admin without an access record gets an in-memory PERM_FORM_ADMIN access, and the form
		// is re-fetched without the user filter so an existing record is still found.
		if (accessForm == null && securityService.isAdmin()) {
			accessForm = new FolderAccess();
			accessForm.setPermissions(Arrays.asList(FolderPermission.PERM_FORM_ADMIN));
			folderForm = folderDao.findForm(folder, uuid);
			pair = Pair.of(folderForm, accessForm);
		}

		// A non-empty parentuuid means a child record (an instance) is being saved, which requires
		// entry permission.
		if (!StringUtils.isEmpty(parentuuid)
				&& !securityService.hasPermission(accessForm, FolderPermission.PERM_FORM_ENTRY)) {
			throw new FormAccessDeniedException();
		}

		// An empty parentuuid means a top-level definition is being saved, which requires design
		// permission instead.
		if (StringUtils.isEmpty(parentuuid) && !securityService.hasPermission(accessForm, FolderPermission.PERM_FORM_DESIGN)) {
			throw new FormAccessDeniedException();
		}

		return pair;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#deleteFolder(org.springframework.security.core.userdetails.UserDetails, java.lang.String)
	 */
	@Override
	public void deleteFolder(UserDetails ud, String folder) {
		User user = (User) ud;
		FolderAccess access = folderDao.findFolderAccess(user, folder);
		// Only users whose access grants PERM_FORM_ADMIN may delete the folder.
		if (!securityService.hasPermission(access, FolderPermission.PERM_FORM_ADMIN)) {
			throw new FormAccessDeniedException();
		}
		
		// A folder that still holds files is not deleted; the caller must remove its forms first
		// and gets a PreconditionFailedException otherwise.
		if (!folderDao.hasFiles(folder)) {
			folderDao.deleteFolder(folder);			
		} else {
			throw new PreconditionFailedException("Forms need to be deleted first");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#deleteFolderFile(org.springframework.security.core.userdetails.UserDetails,
	 * java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void deleteFolderFile(UserDetails ud, String folder, String formuuid, boolean isparentuuid) {
		User user = (User) ud;
		FolderAccess access = folderDao.findFolderAccess(user, folder);
		if (!securityService.hasPermission(access, FolderPermission.PERM_FORM_ADMIN)) {
			throw new FormAccessDeniedException();
		}

		// A uuid flagged as a parent is passed straight to the DAO with the flag. Any other record
		// is deleted only when hasFormChildren reports that it has no sub-records.
		if (isparentuuid) {
			folderDao.deleteForm(folder, formuuid, isparentuuid);			
		} else {
			if (!folderDao.hasFormChildren(folder, formuuid)) {
				folderDao.deleteForm(folder, formuuid, isparentuuid);
			} else {
				throw new PreconditionFailedException("Sub records need to be deleted first");
			}			
		}		
	}	
	
	/**
	 * extract forms/workflows and the workflow json embedded with specified zip file
	 * 
	 * @param bytes byte[]
	 * @return {@link ArchiveDTO}
	 */
	private ArchiveDTO extractJSONFromZipFile(final byte[] bytes) {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		ZipInputStream zipStream = new ZipInputStream(byteStream);
		ArchiveDTO archive = new ArchiveDTO(this.jsonMapper);

		try {
			ZipEntry entry = null;
			// Each matching entry is read fully from the zip stream before getNextEntry advances.
			// Entries are classified by file-name suffix alone, and entries with any other suffix
			// are skipped.
			while ((entry = zipStream.getNextEntry()) != null) {
				String filename = entry.getName();
				if (filename.endsWith(".form")) {
					String data = IOUtils.toString(zipStream, StandardCharsets.UTF_8);
					archive.addForm(data);
				} else if (filename.endsWith(".workflow")) {
					String data = IOUtils.toString(zipStream, StandardCharsets.UTF_8);
					archive.addWorkflow(data);
				} else if (filename.endsWith(".pdf")) {
					byte[] data = IOUtils.toByteArray(zipStream);
					archive.addPDF(filename, data);
				}
			}
		} catch (IOException e) {
			// Any read failure surfaces to callers as InvalidRequestBodyException rather than as
			// an IOException.
			LOG.log(Level.WARNING, e.getMessage(), e);
			throw new InvalidRequestBodyException();
		} finally {
			IOUtils.closeQuietly(byteStream);
			IOUtils.closeQuietly(zipStream);
		}
		return archive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#findFolder(org.springframework.security.core.userdetails.UserDetails,
	 * java.lang.String)
	 */
	@Override
	public FolderDTO findFolder(final UserDetails ud, final String uuid) {
		User user = (User) ud;
		FolderDTO dto = folderDao.findFolderDTO(user, uuid);
		// A null result from the DAO is reported as not found.
		if (dto == null) {
			throw new FormNotFoundException("Folder not found");
		}
		return dto;
	}

	/**
	 * Finds the {@link FolderForm} associated with the specified parameters
	 * 
	 * @param folder uuid
	 * @param uuid form uuid
	 * @param name form name
	 * @param parentuuid uuid of the parent form
	 * @param lastSha1hash the sha1hash of the most recent form stored in the database
	 * @return {@link FolderForm}
	 */
	private FolderForm findFolderFile(final String folder, final String uuid, final String name, final String parentuuid, final String lastSha1hash) {
		
		// The user comes from the security context, not from a parameter, so this runs only within
		// an authenticated request.
		User user = (User) this.securityService.getUserDetails();
		
		Pair<FolderForm, FolderAccess> pair = checkFormSavePermissions(user, folder, parentuuid, uuid);
		
		FolderForm folderForm = pair.getLeft();
		// No existing record means a new form is being created; otherwise the existing record's
		// hash must match.
		if (folderForm == null) {

			//new form
			if (folderDao.findFolder(folder) == null) {
				throw new FormAccessDeniedException();
			}
			
			if (!StringUtils.isEmpty(parentuuid)) {
				// For a new child record, the parent is checked with its own uuid in both
				// positions: the parent must exist, and the user must hold entry permission on it.
				pair = checkFormSavePermissions(user, folder, parentuuid, parentuuid);
				if (pair.getLeft() == null) {
					throw new FormNotFoundException("form " + parentuuid + " not found");
				}
			}
			
			// The new record is returned empty; saveForm fills in every field before saving.
			folderForm = new FolderForm();
			
		} else { // existing form
			
			// Every update of an existing record must carry the hash the client last received.
			if (!StringUtils.hasText(lastSha1hash)) {
				throw new FormNotFoundException("sha1hash parameter required");
			}
			
			/* 
			 * The sha1hash of the previous retrieved form 
			 * (lastSha1hash) must match the sha1hash of the 
			 * most recent form instance stored in the database
			 */			
			if (!lastSha1hash.equals(folderForm.getSha1hash())) {
				throw new FormNotFoundException(name
						+ " has been modified. 'Sync' first and try again.");
			}
				
		}
		
		return folderForm;
	}

	@Override
	public FormDTO findForm(UserDetails ud, String parentuuid, String folderformuuid) {
		FormDTO dto = null;
		User user = (User) ud;
		// parentuuid serves as the folder uuid for both the access check and the lookup. Without
		// an access record the DTO stays null and the method ends in not found.
		FolderAccess access = folderDao.findFolderAccess(user, parentuuid);
		if (access != null) {
			dto = folderDao.findFormDTO(parentuuid, folderformuuid);
		}
		
		// Records whose status is DELETED are treated exactly like missing ones.
		if (dto == null || FolderFormStatus.DELETED.name().equals(dto.getStatus())) {
			throw new FormNotFoundException("Folder not found");
		}
		
		return dto;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#findFormData(java.lang.String, java.lang.String)
	 */
	@Override
	public byte[] findFormData(String folder, String folderformuuid) throws IOException {
		Object[] obj = this.findFormDataInternal(folder, folderformuuid);
		// Element 0 holds the asset bytes; the FolderForm in element 1 is not used by this caller.
		return (byte[]) obj[0];
	}	
	
	/**
	 * gets form data in raw format (unzipped) and the {@link FolderForm}
	 * associated with the specified uuid
	 * 
	 * @param folder folder uuid
	 * @param uuid form uuid
	 * @return Object[]{byte[], {@link FolderForm}}
	 * @throws IOException
	 */
	private Object[] findFormDataInternal(String folder, String uuid) throws IOException {

		FolderForm clientForm = folderDao.findForm(folder, uuid);
		if (clientForm != null) {
			// The form record points to its stored content through its asset id, and the bytes are
			// read from that asset.
			byte[] data = this.assetDao.findAssetData(clientForm.getAssetid());
			return new Object[] {data, clientForm};
		} else {
			throw new FormNotFoundException("form " + uuid + " not found");
		}

	}	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#findForms(java.lang.String, java.lang.String, java.lang.String,
	 * com.gartato.server.domain.type.FormOrderByField, com.gartato.server.domain.type.SortDirection,
	 * java.util.List, java.lang.String)
	 */
	@Override
	public FolderFormsListDTO findForms(String folder, String parentUUID, String text,
			FormOrderByField orderby, SortDirection direction, List<FolderFormStatus> status, String next) {
		User user = (User) this.securityService.getUserDetails();

		FolderAccess access = folderDao.findFolderAccess(user, folder);
		// Without an access record for the folder, the result is reported as not found rather than
		// as denied.
		if (access != null) {

			return this.folderDao.findForms(folder, parentUUID, text, orderby, direction, status, next);

		} else {
			throw new FormNotFoundException("Folder not found");
		}
	}	
	
	/**
	 * Gets the {@link FolderFormStatus} by draft boolean flag
	 * 
	 * @param draft boolean
	 * @return {@link FolderFormStatus}
	 */
	private FolderFormStatus getFolderFormStatus(boolean draft) {
		return draft ? FolderFormStatus.DRAFT : FolderFormStatus.ACTIVE;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#getFolderList(org.springframework.security.core.userdetails.UserDetails,
	 * java.lang.String)
	 */
	@Override
	public FolderListDTO getFolderList(UserDetails ud, String next) {
		User user = (User) ud;
		return this.folderDao.findFolderList(user, next);
	}

	@Override
	public UUID saveFolder(UserDetails ud, String uuid, String name) {
		User user = (User) ud;

		// A non-blank uuid renames an existing folder; a blank one creates a new folder.
		if (StringUtils.hasText(uuid)) {
		
			FolderAccess fa = folderDao.findFolderAccess(user, uuid);
			if (fa != null) {
								
				if (!this.securityService.hasPermission(fa, FolderPermission.PERM_FORM_ADMIN)) {
					throw new FormAccessDeniedException();
				}
				
				Folder f = folderDao.findFolder(uuid);
				f.setName(name);
				folderDao.saveFolder(f);
				
				return f.getFolderid();
			} else {
				// The user has no access record for this folder, and the folder name is used as
				// the exception message.
				throw new FormNotFoundException(name);
			}
			
		} else {
			
			Folder f = new Folder();
			f.setName(name);
			// The folder is saved before the access row is built, because that row reads the
			// folder id from it.
			folderDao.saveFolder(f);

			FolderAccess fa = new FolderAccess();
			fa.setStatus(FolderStatus.ACTIVE);
			fa.setFolderid(f.getFolderid());
			fa.setUserid(user.getUserid());
			// The creator of a new folder is given admin permission on it.
			fa.setPermissions(Arrays.asList(FolderPermission.PERM_FORM_ADMIN));
			folderDao.saveFolderAccess(fa);
			
			return f.getFolderid();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gartato.server.service.FolderService#saveForm(java.lang.String, byte[], java.lang.String)
	 */
	@Override
	public Pair<ArchiveDTO, String> saveForm(final String uuid, final byte[] bytes, final String lastSha1hash) throws IOException {

		// Null until the workflow has been stored; afterwards it holds the workflow's hash, which
		// the forms below reuse.
		String sha1hash = null;
		ArchiveDTO archive = extractJSONFromZipFile(bytes);

		Workflow wf = archive.getWorkflow();		
		List<FolderForm> forms = new ArrayList<FolderForm>();		
		
		// The workflow is processed before the forms so its hash is known when the forms are
		// stored.
		if (wf != null) { // process workflow
			
			String name = wf.getName();
			String folderuuid = wf.getUUID();
			String parentuuid = wf.getParentUUID();

			FolderForm form = findFolderFile(uuid, folderuuid, name, parentuuid, lastSha1hash);
			form.setType(ClientFormType.WORKFLOW);
			// UUID.fromString throws IllegalArgumentException on a malformed folder or workflow
			// uuid, before anything is saved.
			form.setFolderid(UUID.fromString(uuid));
			form.setUUID(UUID.fromString(folderuuid));
			form.setData(archive.getWorkflowJSON());
			form.setInsertedDate(wf.getInsertedDate());
			form.setUpdatedDate(wf.getUpdatedDate());
			form.setStatus(this.getFolderFormStatus(wf.isDraft()));

			if (StringUtils.hasText(parentuuid)) {
				form.setParentUUID(UUID.fromString(parentuuid));
			}

			forms.add(form);
			// A top-level workflow is stored as a fresh zip holding only its JSON. sha1hash is
			// still null at this point, so the hash computed from that zip is kept.
			if (StringUtils.isEmpty(parentuuid)) { // update form/asset and save					 
				byte[] zipfile = Zips.zipFile(name + ".workflow", archive.getWorkflowJSON());
				updateAsset(form, zipfile, sha1hash);
			} else {
				// A child workflow record stores the uploaded zip unchanged, including any PDFs it
				// contains.
				updateAsset(form, bytes, null);
			}
			
			sha1hash = form.getSha1hash();
			folderDao.saveForm(form);
		}

		// The same lastSha1hash is checked against every existing record in the archive. This
		// works because records saved alongside a workflow all end up with the workflow's hash.
		for(Map.Entry<String, Form> entry : archive.getForms().entrySet()) {

			Form form = entry.getValue();
			String name = form.getName();
			String folderformuuid = form.getUUID();
			String parentuuid = form.getParentUUID();	
			String data = archive.getFormJSON(folderformuuid);

			FolderForm folderForm = findFolderFile(uuid, folderformuuid, name, parentuuid, lastSha1hash);
			folderForm.setType(ClientFormType.FORM);
			folderForm.setFolderid(UUID.fromString(uuid));
			folderForm.setUUID(UUID.fromString(folderformuuid));
			folderForm.setData(data);
			folderForm.setStatus(this.getFolderFormStatus(form.isDraft()));
			folderForm.setInsertedDate(form.getInsertedDate());
			folderForm.setUpdatedDate(form.getUpdatedDate());
			
			if (StringUtils.hasText(parentuuid)) {
				folderForm.setParentUUID(UUID.fromString(parentuuid));
			}

			forms.add(folderForm);
			if (StringUtils.isEmpty(parentuuid)) { // if parentUUID is empty, it's not linked and this a standalone form
				byte[] zipfile = Zips.zipFile(form.getName() + ".form", data);
				// A standalone form is repacked on its own. If a workflow was saved above, its
				// hash replaces the one computed from this form's zip.
				updateAsset(folderForm, zipfile, sha1hash);
				folderDao.saveForm(folderForm);
			} else {
				
				if (archive.getWorkflow() == null) {
					// A child form uploaded without a workflow stores the whole uploaded zip as
					// its asset.
					updateAsset(folderForm, bytes, null);
					folderDao.saveForm(folderForm);
				} else {
					// A form inside a workflow gets no asset written for it; it takes the
					// workflow's hash and is typed WORKFLOW_FORM.
					folderForm.setSha1hash(sha1hash);
					folderForm.setType(ClientFormType.WORKFLOW_FORM);					
					folderDao.saveForm(folderForm);
				}
			}

		}

		// An archive with neither a workflow nor a form is rejected; PDF entries alone do not
		// count.
		if (forms.isEmpty()) {
			throw new InvalidRequestBodyException();
		}
		// The event is published only after all records have been saved.
		eventPublisher.publishEvent(new FolderOnSaveEvent(uuid, archive));
		// The first entry in the list is the workflow when one exists; otherwise it is the first
		// form in the map's iteration order.
		return Pair.of(archive, forms.get(0).getSha1hash());
	}

	/**
	 * Update {@link Asset} information
	 * 
	 * @param clientForm
	 * @param bytes
	 * @param sha1hash
	 */
	private void updateAsset(final FolderForm clientForm, final byte[] bytes, final String sha1hash) {
		Asset asset = null;
		
		// A form that already has an asset reuses that asset object, so a re-save replaces its
		// data.
		UUID assetid = clientForm.getAssetid();		
		if (assetid != null) {
			asset = assetDao.findAsset(assetid);
		}
		
		if (asset == null) {
			asset = new Asset();
		}
		
		// With null bytes nothing is stored, and the form's asset id and hash are left as they
		// were.
		if (bytes != null) {
			
			asset.setData(this.userDao.convertToBlob(bytes));
			asset = this.assetDao.saveAsset(asset);
	
			clientForm.setAssetid(asset.getAssetId());
			// The hash is the 40-character hex SHA-1 of exactly the bytes stored in the asset.
			clientForm.setSha1hash(DigestUtils.sha1Hex(bytes));
		}
		
		// A supplied hash overrides the computed one, which is how forms inherit the workflow's
		// hash.
		if (StringUtils.hasText(sha1hash)) {
			clientForm.setSha1hash(sha1hash);
		}
	}

}
