/*
 * Synchronizes locally stored lists, items, columns and column math records with a server, using
 * XML posted over HTTP, and also carries register, login, logout and email requests. Each public
 * entry stores the listener and activity in static fields and calls sendRequest. sendRequest posts
 * the request, parses the reply and dispatches on the reply's function header. The push, pull and
 * read-receipt handlers call the next step directly, so one sync runs as a chain of nested
 * synchronous calls: push local changes until nothing more can be sent, then pull server changes,
 * apply them and acknowledge the applied ids, repeating the pull while rows keep arriving. The
 * static flags and retry counter are shared by every step, and results reach the listener through
 * setResult, 0 for a handled reply and 1 when sendRequest catches an exception.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lorberia.c.WebLogin;
import com.lorberia.c.WebPay;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static state, so the listener and activity of the latest public call serve the whole
 * request chain; a new call made while a chain runs replaces them for both.
 */
public class SyncManager
{
  /**
   * Gets setResult after each chain, and for register and login also setMap with the reply headers
   * and setList with the default column array.
   */
  private static SyncListener listener;
  /**
   * Used only as the context for launching the login and pay activities.
   */
  private static Activity activity;
  /**
   * Cleared by pullChanges before each pull request and set by collectChanges when a pull reply
   * holds any rows; sendChangeSet and continueSync read it to choose between pulling again and
   * completing.
   */
  private static Boolean pendingChanges = false;
  /**
   * Set by beginSync so that the first time pushChanges finds nothing left to push it starts one
   * pull phase; cleared just before that pull.
   */
  private static Boolean needsPull = false;
  /**
   * Cleared at sync start and set by filterPendingIds for each incoming row; completeSync passes
   * it to notifyListener.
   */
  private static Boolean sawChanges = false;
  /**
   * Counts push and pull attempts in one chain; both methods compare the value before
   * incrementing, so with maxRetries 10 the values 0 through 10 proceed and the twelfth attempt
   * ends the chain.
   */
  private static int retryCount = 0;
  private static int maxRetries = 10;
  
  /**
   * Runs a full sync, push phase first and then pull phase.
   */
  public static final void start(SyncListener sl, Activity a)
  {
    listener = sl;
    activity = a;
    beginSync();
  }
  
  /**
   * Sends email and password as escaped elements after the common headers; the reply's headers and
   * default column array go to the listener.
   */
  public static final void register(String email, String pw, SyncListener sl, Activity a)
  {
    listener = sl;
    activity = a;
    String xml = "";
    xml += XmlHelper.xmlElementWithEscape("email", email, true);
    xml += XmlHelper.xmlElementWithEscape("password", pw, true);
    sendRequest(xml, RequestType.Register);
  }
  
  /**
   * Same body as register; only the function name in the headers differs, and the reply is handled
   * the same way.
   */
  public static final void login(String email, String pw, SyncListener sl, Activity a)
  {
    listener = sl;
    activity = a;
    String xml = "";
    xml += XmlHelper.xmlElementWithEscape("email", email, true);
    xml += XmlHelper.xmlElementWithEscape("password", pw, true);
    sendRequest(xml, RequestType.Login);
  }
  
  /**
   * Sends only the common header elements; the listener gets 0 once the reply passes the
   * membership check.
   */
  public static final void logout(SyncListener sl, Activity a)
  {
    listener = sl;
    activity = a;
    String xml = "";
    sendRequest(xml, RequestType.Logout);
  }
  
  /**
   * Pushes without setting needsPull, so no pull follows unless needsPull is still set from an
   * earlier sync.
   */
  public static final void syncPush(SyncListener sl, Activity a)
  {
    listener = sl;
    activity = a;
    pushChanges();
  }
  
  /**
   * Reads the from, to, subject and body entries of params as strings; a missing key is passed on
   * as null.
   */
  public static final void sendEmail(HashMap params, SyncListener sl, Activity a)
  {
    listener = sl;
    activity = a;
    String xml = "";
    xml += XmlHelper.xmlElementWithEscape("from", (String)params.get("from"), true);
    xml += XmlHelper.xmlElementWithEscape("to", (String)params.get("to"), true);
    xml += XmlHelper.xmlElementWithEscape("subject", (String)params.get("subject"), true);
    xml += XmlHelper.xmlElementWithEscape("body", (String)params.get("body"), true);
    sendRequest(xml, RequestType.Email);
  }
  
  /**
   * Asks the server for changes with an empty body; without a stored user id it opens the login
   * activity and completes instead.
   */
  private static final void pullChanges()
  {
    if (AppHelper.hasUserId() == false)
    {
      openLoginPage();
      completeSync();
    }
    else
    {
      // Reaching the retry bound completes the sync the same way a normal end does, reporting 0.
      if (retryCount++ > maxRetries)
      {
        retryCount = 0;
        completeSync();
      }
      else
      {
        // Cleared before asking, so only a reply with rows sets it again; this is what stops
        // repeated pulls.
        pendingChanges = false;
        sendRequest("", RequestType.PullChanges);
      }
    }
    
  }
  
  /**
   * Sends pending local records whose parents already have server ids; with no user id, or at the
   * retry bound, it reports 0 without sending.
   */
  private static final void pushChanges()
  {
    if (AppHelper.hasUserId() == false)
    {
      openLoginPage();
      finish();
    }
    else if (retryCount++ > maxRetries)
    {
      retryCount = 0;
      finish();
    }
    else
    {
      String list = "";
      String item = "";
      String column = "";
      String columnMath = "";
      Boolean hasParentObjects = false;
      
      // Lists go first because items and columns are sent with their list's server id.
      HashMap hshListRequest = buildXmlForTable(TableType.List);
      list += (String)hshListRequest.get("xml");
      hasParentObjects = "true".equals(hshListRequest.get("parentObjectServerIdsNeeded"));
      // If any list still waits on a parent server id, only lists go out this round; the reply
      // assigns server ids, and applyResponse calls pushChanges again, which then sends the rest.
      if (hasParentObjects == false)
      {
        HashMap hshItemRequest = buildXmlForTable(TableType.Item);
        item += (String)hshItemRequest.get("xml");
        hasParentObjects = "true".equals(hshItemRequest.get("parentObjectServerIdsNeeded"));
        
        HashMap hshColumnRequest = buildXmlForTable(TableType.Column);
        column += (String)hshColumnRequest.get("xml");
        // Each assignment replaces the previous value, so the flag now holds the column table's
        // result; column math, whose parents are columnar rows, is built only when no column is
        // waiting.
        hasParentObjects = "true".equals(hshColumnRequest.get("parentObjectServerIdsNeeded"));
        if (hasParentObjects == false)
        {
          HashMap hshColumnMathRequest = buildXmlForTable(TableType.ColumnMath);
          columnMath += (String)hshColumnMathRequest.get("xml");
          hasParentObjects = "true".equals(hshColumnMathRequest.get("parentObjectServerIdsNeeded"));
        }          
      }
      String requestText = list + item + column + columnMath;
      // Push replies loop back here through applyResponse, so this branch ends the push phase:
      // with needsPull set the pull phase starts once, otherwise the listener is told.
      if (requestText.isEmpty() == false)
        sendRequest(XmlHelper.xmlElementWithEscape("tableList", requestText, false), RequestType.PushChanges);
      else if (needsPull == true)
      {
        needsPull = false;
        pullChanges();
      }
      else
        finish();
    }
  }
  
  /**
   * Starts a full sync by clearing the change flag and requesting one pull after the push phase.
   */
  private static final void beginSync()
  {
    sawChanges = false;
    needsPull = true;
    pushChanges();
    // pushChanges returns only after the whole chain has run, so this reset happens at the end and
    // also covers sendRequest's exception path, which reports failure without touching the
    // counter.
    retryCount = 0;
  }
  
  /**
   * Collects pending records of one entity type whose parent already has a server id, and returns
   * "xml" (a table element, or an empty string when none qualify) and
   * "parentObjectServerIdsNeeded" ("true" when at least one record was held back).
   */
  private static final HashMap buildXmlForTable(TableType tableType)
  {
    HashMap result = new HashMap();
    String xml = "";
    Boolean serverIdsNeeded = false;
    
    // Table that holds the parent record of each entity type
    String tableName = "";
    switch (tableType)
    {
      case List:
        tableName = "list";
        break;
      case Item:
        tableName = "list";
        break;
      case Column:
        tableName = "list";
        break;
      case ColumnMath:
        tableName = "columnar";
        break;
    }
    
    // Inside this method the name refers to this local list, not the static flag.
    ArrayList<ListActions> pendingChanges = ListActions.loadPending(SyncNames.toEntityName(tableType));
    for (ListActions pc : pendingChanges)
    {
      String parentId = "";
      switch (tableType)
      {
        case List:
          parentId = ((TodoList)pc).getParentId();
          break;
        case Item:
          parentId = ((ItemRecord)pc).getListId();
          break;
        case Column:
          parentId = ((ColumnRecord)pc).getListId();
          break;
        case ColumnMath:
          parentId = ((ColumnMath)pc).getColumnarId();
          break;
      }
      
      // The parent is matched by local id in column "<tableName>_id"; for example, an item with
      // list id "7" finds the list row whose list_id is "7" and is sent with that row's server id.
      ListActions parent = ListActions.findRecord(parentId, tableName + "_id", tableName);
      // A parent without a server id has to be pushed first
      if ((parent != null) && (parent.getServerId().equals("")))
      {
        serverIdsNeeded = true;
        continue;
      }
      else if ((parent == null) && (tableType != TableType.List))
        continue;
      else
      {
        // Only records whose parent has a server id, or lists with no local parent, reach here.
        switch (tableType)
        {
          case List:
            TodoList lr = (TodoList)pc;
            String parentServerId = "";
            // A list with no parent record is sent only when its parent id is "-20000" or
            // "-10000", and that value goes to the server unchanged; any other missing parent
            // skips the list without setting the flag.
            if (parent == null)
            {
              if (lr.getParentId().equals("-20000"))
                parentServerId = "-20000";
              else if (lr.getParentId().equals("-10000"))
                parentServerId = "-10000";
              else
                continue;
            }
            else
              parentServerId = parent.getServerId();
            
            xml += lr.buildSyncParams(parentServerId);
            break;
          case Item:
            ItemRecord ir = (ItemRecord)pc;
            xml += ir.buildSyncParams(parent.getServerId());
            break;
          case Column:
            ColumnRecord cr = (ColumnRecord)pc;
            xml += cr.buildSyncParams(parent.getServerId());
            break;
          case ColumnMath:
            ColumnMath cmr = (ColumnMath)pc;
            xml += cmr.buildSyncParams(parent.getServerId());
            break;
        }
      }
    }
    // Stays an empty string when nothing qualified, which pushChanges uses to detect that nothing
    // is left.
    String tempXml = "";
    if (xml.equals("") == false)
      tempXml = XmlHelper.xmlTable(SyncNames.toEntityName(tableType), 
          XmlHelper.xmlElementWithEscape("collection", xml, false));
    
    result.put("xml", tempXml);
    result.put("parentObjectServerIdsNeeded", (serverIdsNeeded == true) ? "true" : "false");
    return result;             
  }
  
  /**
   * Ends a push-only run, or a push that could not start, with result 0.
   */
  private static final void finish()
  {
    notifyListener(false);
  }
  
  /**
   * Resets the retry counter for the next run and reports 0.
   */
  private static final void notifyListener(Boolean continuing)
  {
    retryCount = 0;
    listener.setResult(0);
  }
  
  /**
   * Applies a push reply to all four tables, then pushes again so records that were held back for
   * parent server ids, or set to Update, can go out next.
   */
  private static final void applyResponse(HashMap hshResponse)
  {
    applyRecords(TableType.List, hshResponse);
    applyRecords(TableType.Item, hshResponse);
    applyRecords(TableType.Column, hshResponse);
    applyRecords(TableType.ColumnMath, hshResponse);
    
    pushChanges();
  }
  
  /**
   * Each reply row names a local record by source_id; rows whose local record no longer exists are
   * skipped.
   */
  private static final void applyRecords(TableType tableType, HashMap hshResponse)
  {
    ArrayList records = new ArrayList();
    
    switch (tableType)
    {
      case List:
        records = (ArrayList)hshResponse.get("listDictArray");
        break;
      case Item:
        records = (ArrayList)hshResponse.get("itemDictArray");
        break;
      case Column:
        records = (ArrayList)hshResponse.get("columnDictArray");
        break;
      case ColumnMath:
        records = (ArrayList)hshResponse.get("columnMathDictArray");
        break;
    }
    
    for (Object o : records)
    {
      HashMap hsh = (HashMap)o;
      ListActions sr = ListActions.findRecord((String)hsh.get("source_id"), 
          SyncNames.toEntityName(tableType) + "_id", SyncNames.toEntityName(tableType));
      if (sr == null)
        continue;
      // A local delete confirmed by the server removes the local row.
      if (sr.getAction().equals(SyncNames.toChangeName(ActionType.Delete)))
        ListActions.deleteRecords((String)hsh.get("source_id"), 
            SyncNames.toEntityName(tableType) + "_id", 
            SyncNames.toEntityName(tableType));
      else
      {
        // The server id comes under "<entity>_id"; when that key is absent the stored server id is
        // kept.
        String serverId = (String)hsh.get(SyncNames.toEntityName(tableType) + "_id");
        if (serverId != null)
          sr.setServerId(serverId);
        
        switch (tableType)
        {
          // Lists with a move target, columns whose link is empty and column math with operand
          // items have their action cleared; the others are set to Update instead, while items are
          // always cleared.
          case List:
            TodoList lr = (TodoList)sr;
            if (lr.hasMoveTarget())
              sr.updateAction("");
            else
              sr.setAction(SyncNames.toChangeName(ActionType.Update));
            break;
          case Item:
            sr.updateAction("");
            break;
          case Column:
            ColumnRecord cr = (ColumnRecord)sr;
            if (cr.isLinkedEmpty())
              sr.updateAction("");
            else
              sr.setAction(SyncNames.toChangeName(ActionType.Update));
            break;
          case ColumnMath:
            ColumnMath cmr = (ColumnMath)sr;
            if (cmr.hasOperandItems())
              sr.updateAction("");
            else
              sr.setAction(SyncNames.toChangeName(ActionType.Update));
            break;
        }
        
        // Stores the new server id and action.
        sr.queueUpdate();
      }
    }
  }
  
  /**
   * Handles a pull reply: turns each table's rows into the server ids to acknowledge, then sends
   * them.
   */
  private static final void collectChanges(HashMap hshResponse)
  {
    ArrayList listDictArray = (ArrayList)hshResponse.get("listDictArray");
    ArrayList itemDictArray = (ArrayList)hshResponse.get("itemDictArray");
    ArrayList columnDictArray = (ArrayList)hshResponse.get("columnDictArray");
    ArrayList columnMathDictArray = (ArrayList)hshResponse.get("columnMathDictArray");
    
    ArrayList listIds = filterPendingIds(TableType.List, listDictArray);
    ArrayList itemIds = filterPendingIds(TableType.Item, itemDictArray);
    ArrayList columnIds = filterPendingIds(TableType.Column, columnDictArray);
    ArrayList columnMathIds = filterPendingIds(TableType.ColumnMath, columnMathDictArray);
    
    // Any row, even one that filterPendingIds skips, sets the flag so another pull follows;
    // pulling stops when a reply has four empty tables or the retry bound is hit.
    if ((listDictArray.size() > 0) || (itemDictArray.size() > 0) || (columnDictArray.size() > 0) ||
        (columnMathDictArray.size() > 0))
      pendingChanges = true;
    
    HashMap hshChanges = new HashMap();
    hshChanges.put(TableType.List, listIds);
    hshChanges.put(TableType.Item, itemIds);
    hshChanges.put(TableType.Column, columnIds);
    hshChanges.put(TableType.ColumnMath, columnMathIds);
    
    sendChangeSet(hshChanges);
  }
  
  /**
   * Builds one hashtable element per acknowledged server id, keyed by the table's id column and
   * grouped into one table element per type.
   */
  private static final void sendChangeSet(HashMap hshChanges)
  {
    String listXml = "";
    for (String lid : (ArrayList<String>)hshChanges.get(TableType.List))
      listXml += XmlHelper.xmlElement("hashtable", XmlHelper.xmlKeyElement("list_id", lid));
    
    String listRequest = "";
    if (listXml.equals("") == false)
      listRequest = XmlHelper.xmlTable("list", XmlHelper.xmlElement("collection", listXml));
    
    String itemXml = "";
    for (String iid : (ArrayList<String>)hshChanges.get(TableType.Item))
      itemXml += XmlHelper.xmlElement("hashtable", XmlHelper.xmlKeyElement("item_id", iid));
    
    String itemRequest = "";
    if (itemXml.equals("") == false)
      itemRequest = XmlHelper.xmlTable("item", XmlHelper.xmlElement("collection", itemXml));
    
    String columnXml = "";
    for (String cid : (ArrayList<String>)hshChanges.get(TableType.Column))
      columnXml += XmlHelper.xmlElement("hashtable", XmlHelper.xmlKeyElement("columnar_id", cid));
    
    String columnRequest = "";
    if (columnXml.equals("") == false)
      columnRequest = XmlHelper.xmlTable("columnar", XmlHelper.xmlElement("collection", columnXml));
    
    String columnMathXml = "";
    for (String cmid : (ArrayList<String>)hshChanges.get(TableType.ColumnMath))
      columnMathXml += XmlHelper.xmlElement("hashtable", XmlHelper.xmlKeyElement("column_math_id", cmid));
    
    String columnMathRequest = "";
    if (columnMathXml.equals("") == false)
      columnMathRequest = XmlHelper.xmlTable("column_math", XmlHelper.xmlElement("collection", columnMathXml));
    
    // With nothing to acknowledge, no read-receipt reply will come to trigger continueSync, so its
    // decision is taken here directly.
    if ((listRequest.isEmpty()) && (itemRequest.isEmpty()) && 
        (columnRequest.isEmpty()) && (columnMathRequest.isEmpty()))
    {
      if (pendingChanges == true)
        pullChanges();
      else
        completeSync();
    }
    else
    {
      String xml = listRequest + itemRequest + columnRequest + columnMathRequest;
      sendRequest(XmlHelper.xmlElement("tableList", xml), RequestType.SendReadReceipts);
    }
  }
  
  /**
   * Runs after the read-receipt reply: pulls again while the last pull returned rows, otherwise
   * completes.
   */
  private static final void continueSync()
  {
    if (pendingChanges)
      pullChanges();
    else
      completeSync();
  }
  
  /**
   * Calls ListActions.fixMasterList before reporting, after a pull phase ends or when pulling
   * finds no user id.
   */
  private static final void completeSync()
  {
    ListActions.fixMasterList();
    notifyListener(sawChanges);
  }
  
  /**
   * Applies each incoming row of one table to the local store unless a local pending action
   * conflicts, and returns the server ids to acknowledge; items and columns find their parent
   * among lists, column math among columnar rows.
   */
  private static final ArrayList filterPendingIds(TableType tableType, ArrayList records)
  {
    ArrayList result = new ArrayList();
    
    String tableName = "";
    String parentId = "";
    String sourceId = "";
    
    switch (tableType)
    {
      case List:
        tableName = "list";
        parentId = "parent_list_id";
        sourceId = "list_id";
        break;
      case Item:
        tableName = "list";
        parentId = "list_id";
        sourceId = "item_id";
        break;
      case Column:
        tableName = "list";
        parentId = "list_id";
        sourceId = "columnar_id";
        break;
      case ColumnMath:
        tableName = "columnar";
        parentId = "columnar_id";
        sourceId = "column_math_id";
        break;
    }
    
    for (Object o : records)
    {
      // Set for every incoming row, including rows skipped later.
      sawChanges = true;
      HashMap hsh = (HashMap)o;
      String serverId = (String)hsh.get(sourceId);
      ActionType incoming = SyncNames.parseChangeType((String)hsh.get("action"));
      ListActions pr = null;
      switch (incoming)
      {
        case Add:
          String remoteParentId = (String)hsh.get(parentId);
          
          // Example: an item row with list_id "55" needs a local list whose server_id is "55";
          // without one, and since "55" is neither special id, the row is skipped and not
          // acknowledged.
          pr = ListActions.findRecord(remoteParentId, "server_id", tableName);
          if ((pr == null) && (remoteParentId.equals("-20000") == false)
              && (remoteParentId.equals("-10000") == false))
            continue;
          
          ListActions pendingRecord = ListActions.findRecord(serverId, "server_id", 
              SyncNames.toEntityName(tableType));
          // No local copy: insert it. Local copy with an empty action: overwrite it. Local copy
          // with a pending action: keep the local version but still acknowledge the add.
          if (pendingRecord == null)
          {
            if (prepareRecord(hsh, pr, tableType, remoteParentId))
              result.add(serverId);
          }
          else if (pendingRecord.getAction().equals(""))
          {
            if (prepareUpdate(hsh, pr, tableType, remoteParentId, pendingRecord))
              result.add(serverId);              
          }
          else
            result.add(serverId);
          
          break;
        case Update:
          String updatedParentId = (String)hsh.get(parentId);
          
          pr = ListActions.findRecord(updatedParentId, "server_id", tableName);
          if ((pr == null) && (updatedParentId.equals("-20000") == false)
              && (updatedParentId.equals("-10000") == false))
            continue;
          
          ListActions pendingRecord2 = ListActions.findRecord(serverId, "server_id", 
              SyncNames.toEntityName(tableType));
          // Unlike an add, an update that meets a local copy with a pending action is neither
          // applied nor acknowledged.
          if (pendingRecord2 == null)
          {
            if (prepareRecord(hsh, pr, tableType, updatedParentId))
              result.add(serverId);
          }
          else if (pendingRecord2.getAction().equals(""))
          {
            if (prepareUpdate(hsh, pr, tableType, updatedParentId, pendingRecord2))
              result.add(serverId);
          }
          break;
        case Delete:
          // Deletes need no parent: with no local copy the delete is just acknowledged, a copy
          // with an empty action is deleted and acknowledged, and a copy with a pending action is
          // kept and not acknowledged.
          ListActions pendingRecord3 = ListActions.findRecord(serverId, "server_id", 
              SyncNames.toEntityName(tableType));
          if (pendingRecord3 == null)
            result.add(serverId);
          else if (pendingRecord3.getAction().equals(""))
          {
            ListActions.deleteRecords(serverId, "server_id", SyncNames.toEntityName(tableType));
            result.add(serverId);
          }
          break;
      }
    }
    return result;
  }
  
  /**
   * Replaces server ids in the incoming row with local ids, then inserts it; returns false when a
   * referenced record could not be resolved, so that row is not acknowledged.
   */
  private static final Boolean prepareRecord(HashMap hshDict, ListActions pr, TableType tableType, String parentId)
  {
    Boolean shouldSendReadReceipt = true;
    switch (tableType)
    {
      case List:
        // With no parent record only the two special ids get this far; "-20000" is kept and any
        // other value becomes "-10000".
        String correctParentId = (pr == null) 
            ? ((parentId.equals("-20000")) ? "-20000" : "-10000") 
            : ((TodoList)pr).getId();
        hshDict.put("parent_list_id", correctParentId);
        HashMap moveList = resolveMoveList((String)hshDict.get("move_list_id"));
        hshDict.put("move_list_id", (String)moveList.get("moveListId"));
        shouldSendReadReceipt = "true".equals(moveList.get("shouldSendReadReceipt"));
        ListActions.insertRecord(hshDict, "list");
        break;
      case Item:
        hshDict.put("list_id", ((TodoList)pr).getId());
        // When AppHelper.isModernAndroid() is true, items are neither inserted nor acknowledged.
        if (AppHelper.isModernAndroid())
          shouldSendReadReceipt = false;
        else
          ListActions.insertRecord(hshDict, "item");
        break;
      case Column:
        hshDict.put("list_id", ((TodoList)pr).getId());
        HashMap linkedColumnar = resolveLinkedColumnar((String)hshDict.get("linked_columnar_id"));
        hshDict.put("linked_columnar_id", (String)linkedColumnar.get("linkedColumnarId"));
        shouldSendReadReceipt = "true".equals(linkedColumnar.get("shouldSendReadReceipt"));
        ListActions.insertRecord(hshDict, "columnar");
        break;
      case ColumnMath:
        // Column math parents come from the columnar table, so the parent is a ColumnRecord and
        // its local columnar id is stored.
        hshDict.put("columnar_id", ((ColumnRecord)pr).getColumnarId());
        HashMap operandColumnar = resolveOperandColumnar((String)hshDict.get("operand_columnar_id"));
        hshDict.put("operand_columnar_id", (String)operandColumnar.get("operandColumnarId"));
        shouldSendReadReceipt = "true".equals(operandColumnar.get("shouldSendReadReceipt"));
        ListActions.insertRecord(hshDict, "column_math");
        break;
    }
    return shouldSendReadReceipt;
  }
  
  /**
   * Same id rewriting as prepareRecord, but overwrites the existing row; items here are always
   * updated and acknowledged, with no isModernAndroid check.
   */
  private static final Boolean prepareUpdate(HashMap hshDict, ListActions pr, TableType tableType, String parentId, ListActions rr)
  {
    Boolean shouldSendReadReceipt = true;
    switch (tableType)
    {
      case List:
        String correctParentId = (pr == null) 
            ? ((parentId.equals("-20000")) ? "-20000" : "-10000") 
                : ((TodoList)pr).getId();
        hshDict.put("parent_list_id", correctParentId);
        HashMap moveList = resolveMoveList((String)hshDict.get("move_list_id"));
        hshDict.put("move_list_id", (String)moveList.get("moveListId"));
        shouldSendReadReceipt = "true".equals(moveList.get("shouldSendReadReceipt"));
        ListActions.updateRecord(hshDict, "list");
        break;
      case Item:
        hshDict.put("list_id", ((TodoList)pr).getId());
        ListActions.updateRecord(hshDict, "item");
        break;
      case Column:
        hshDict.put("list_id", ((TodoList)pr).getId());
        HashMap linkedColumnar = resolveLinkedColumnar((String)hshDict.get("linked_columnar_id"));
        hshDict.put("linked_columnar_id", (String)linkedColumnar.get("linkedColumnarId"));
        shouldSendReadReceipt = "true".equals(linkedColumnar.get("shouldSendReadReceipt"));
        ListActions.updateRecord(hshDict, "columnar");
        break;
      case ColumnMath:
        hshDict.put("columnar_id", ((ColumnRecord)pr).getColumnarId());
        HashMap operandColumnar = resolveOperandColumnar((String)hshDict.get("operand_columnar_id"));
        hshDict.put("operand_columnar_id", (String)operandColumnar.get("operandColumnarId"));
        shouldSendReadReceipt = "true".equals(operandColumnar.get("shouldSendReadReceipt"));
        ListActions.updateRecord(hshDict, "column_math");
        break;
    }
    return shouldSendReadReceipt;
  }
  
  /**
   * Maps a server list id to a local list id, and "-1" passes through as valid; example: "42" with
   * no local list of that server id gives moveListId "-1" and shouldSendReadReceipt "false".
   */
  private static final HashMap resolveMoveList(String moveListId)
  {
    Boolean valid = true;
    String idSafe = "";
    if (moveListId.equals("-1") == false)
    {
      ListActions mr = ListActions.findRecord(moveListId, "server_id", "list");
      if (mr == null)
        valid = false;
      idSafe = (mr != null) ? ((TodoList)mr).getId() : "-1";
    }
    else
      idSafe = "-1";
    
    HashMap result = new HashMap(2);
    result.put("moveListId", idSafe);
    result.put("shouldSendReadReceipt", (valid) ? "true" : "false");
    return result;
  }
  
  /**
   * Same lookup as resolveMoveList, against columnar rows, returning the local columnar id under
   * linkedColumnarId.
   */
  private static final HashMap resolveLinkedColumnar(String columnarId)
  {
    Boolean valid = true;
    String idSafe = "";
    if (columnarId.equals("-1") == false)
    {
      ListActions cr = ListActions.findRecord(columnarId, "server_id", "columnar");
      if (cr == null)
        valid = false;
      idSafe = (cr != null) ? ((ColumnRecord)cr).getColumnarId() : "-1";
    }
    else
      idSafe = "-1";
    
    HashMap result = new HashMap(2);
    result.put("linkedColumnarId", idSafe);
    result.put("shouldSendReadReceipt", (valid) ? "true" : "false");
    return result;
  }
  
  /**
   * Same lookup as resolveLinkedColumnar, returned under operandColumnarId.
   */
  private static final HashMap resolveOperandColumnar(String columnarId)
  {
    Boolean valid = true;
    String idSafe = "";
    if (columnarId.equals("-1") == false)
    {
      ListActions cmr = ListActions.findRecord(columnarId, "server_id", "columnar");
      if (cmr == null)
        valid = false;
      idSafe = (cmr != null) ? ((ColumnRecord)cmr).getColumnarId() : "-1";
    }
    else
      idSafe = "-1";
    
    HashMap result = new HashMap(2);
    result.put("operandColumnarId", idSafe);
    result.put("shouldSendReadReceipt", (valid) ? "true" : "false");
    return result;
  }
  
  /**
   * Posts the common headers plus body, wrapped in a ListMasterXml element, as UTF-8 to
   * AppHelper.syncUrl, and hands the parsed reply to handleResponse in the same call, so the
   * caller blocks for the whole chain that follows. Any exception from sending, parsing or the
   * handlers is logged, reported as result 1, and ends the chain.
   */
  public static final void sendRequest(String body, RequestType request)
  {
    try
    {
      String inner = buildRequestXml(request);
      // The body follows the header elements inside the same root, for example email and password
      // after function.
      inner += body;
      String requestXml = XmlHelper.xmlElement("ListMasterXml", inner);
      HttpClient client = new DefaultHttpClient();
      HttpPost poster = new HttpPost();
      poster.setURI(new URI(AppHelper.syncUrl));
      poster.setEntity(new StringEntity(requestXml, "UTF-8"));
      HttpResponse response = client.execute(poster);
      HttpEntity entity = response.getEntity();
      String rawResponse = EntityUtils.toString(entity);
      
      HashMap hshResponse = parseResponse(rawResponse);
      handleResponse(hshResponse);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e("SyncHelper.ERROR", e.getMessage());
      listener.setResult(1);
    }
  }
  
  /**
   * An empty reply yields an empty map, which has no headerDict entry for handleResponse to read.
   */
  public static final HashMap parseResponse(String rawResponse) throws IOException, ParserConfigurationException, SAXException
  {
    if (rawResponse.equals(""))
      return new HashMap();
    else
    {
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities from the server response
      try
      {
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (ParserConfigurationException e)
      {
        // The parser does not support these features; keep its defaults
      }
      DocumentBuilder builder = dbFactory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(rawResponse)));
      
      return parseXmlDocument(doc);
    }
  }
  
  /**
   * Splits the root's children into the tableList element, whose child tables become row lists
   * keyed by name, and plain elements, which become headers keyed by element name.
   */
  public static final HashMap parseXmlDocument(Document doc)
  {
    HashMap hshHeaders = new HashMap();
    HashMap hshTables = null;
    
    Node root = doc.getDocumentElement();
    root.normalize();
    
    NodeList nodes = root.getChildNodes();
    HashMap result = new HashMap(nodes.getLength());
    
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      String nodeName = XmlHelper.unescapeXml(node.getNodeName());
      if (nodeName.equals("tableList"))
      {
        NodeList tables = node.getChildNodes();
        hshTables = new HashMap();
        
        for (int j = 0; j < tables.getLength(); j++)
        {
          Node table = tables.item(j);
          NamedNodeMap attributes = table.getAttributes();
          // Each table element needs a name attribute; its first child holds the rows that
          // XmlHelper.parseRows turns into the list stored under that name.
          String tableName = attributes.getNamedItem("name").getNodeValue();
          Node firstChild = table.getFirstChild();
          hshTables.put(tableName, XmlHelper.parseRows(firstChild));
        }
        result.put(nodeName, hshTables);
      }
      else
      {
        // A header with no child text is stored as an empty string, not null.
        String value = (node.getFirstChild() != null) ? 
            XmlHelper.unescapeXml(node.getFirstChild().getNodeValue()) : "";
            hshHeaders.put(nodeName, value);
      }
    }
    // The four dict arrays default to empty lists, so applyRecords and collectChanges can iterate
    // them even when the reply has no tableList or leaves a table out.
    result.put("headerDict", hshHeaders);
    result.put("listDictArray", new ArrayList());
    result.put("itemDictArray", new ArrayList());
    result.put("columnDictArray", new ArrayList());
    result.put("columnMathDictArray", new ArrayList());

    if (hshTables != null)
    {
      if (hshTables.containsKey("list"))
        result.put("listDictArray", hshTables.get("list"));
      if (hshTables.containsKey("item"))
        result.put("itemDictArray", hshTables.get("item"));
      if (hshTables.containsKey("columnar"))
        result.put("columnDictArray", hshTables.get("columnar"));
      if (hshTables.containsKey("column_math"))
        result.put("columnMathDictArray", hshTables.get("column_math"));
    }
    return result;
  }
  
  /**
   * Dispatches on the function header echoed by the server: push, pull and read-receipt replies
   * continue the sync chain, and account and email replies report to the listener.
   */
  private static final void handleResponse(HashMap hshResponse)
  {
    HashMap hshHeaders = (HashMap)hshResponse.get("headerDict");
    ArrayList defaultColumnDictArray = (ArrayList)hshResponse.get("headerDefaultColumnDictArray");
    if (checkRepeatMessage(hshHeaders))
    {
      // A returned email is saved in the email_address preference.
      if (hshHeaders.get("email") != null)
        AppHelper.putStringPref("email_address", (String)hshHeaders.get("email"));
      
      RequestType syncAction = SyncNames.parseSyncCommand((String)hshHeaders.get("function"));
      switch (syncAction)
      {
        case PushChanges:
          applyResponse(hshResponse);
          break;
        case PullChanges:
          collectChanges(hshResponse);
          break;
        case SendReadReceipts:
          continueSync();
          break;
        case Register:
          listener.setMap(hshHeaders);
          listener.setList(defaultColumnDictArray);
          listener.setResult(0);
          break;
        case Login:
          listener.setMap(hshHeaders);
          listener.setList(defaultColumnDictArray);
          listener.setResult(0);
          break;
        case Logout:
          listener.setResult(0);
          break;
        case Email:
          listener.setResult(0);
          break;
      }
    }
  }
  
  /**
   * Request code 1000 identifies this launch when the activity receives the login result.
   */
  private static final void openLoginPage()
  {
    Intent i = new Intent(activity, WebLogin.class);
    activity.startActivityForResult(i, 1000);
  }
  
  /**
   * The day count travels as the EXPIRING_DAYS extra; checkRepeatMessage passes -1.
   */
  private static final void openPayPage(int daysToExpiration)
  {
    Intent i = new Intent(activity, WebPay.class);
    i.putExtra("EXPIRING_DAYS", daysToExpiration);
    activity.startActivity(i);
  }
  
  /**
   * Returns false after reporting 0 when repeatMessage is "noMembership" (login activity opened)
   * or "membershipExpired" (pay activity opened); any other value, or none, lets handleResponse
   * continue.
   */
  private static final boolean checkRepeatMessage(HashMap response)
  {
    String rm = (String)response.get("repeatMessage");
    if (rm != null)
    {
      if (rm.equals("noMembership"))
      {
        openLoginPage();
        notifyListener(false);
        return false;
      }
      else if (rm.equals("membershipExpired"))
      {
        notifyListener(false);
        openPayPage(-1);
        return false;
      }
    }
    return true;
  }
  
  /**
   * Builds the header elements that start every request; userId is added only when one is stored
   * and without escaping, the rest are escaped, and function carries the request type's sync name.
   */
  private static final String buildRequestXml(RequestType reqType)
  {
    String xml = "";
    if (AppHelper.hasUserId())
      xml += XmlHelper.xmlElement("userId", AppHelper.getUserId());
    xml += XmlHelper.xmlElementWithEscape("deviceId", AppHelper.getAppId(), true);
    xml += XmlHelper.xmlElementWithEscape("device", "android", true);
    xml += XmlHelper.xmlElementWithEscape("model", AppHelper.getDeviceInfo(), true);
    xml += XmlHelper.xmlElementWithEscape("os", AppHelper.getOsInfo(), true);
    xml += XmlHelper.xmlElementWithEscape("version", AppHelper.getVersionName(), true);
    xml += XmlHelper.xmlElementWithEscape("throttleAmount", "99999", true);
    xml += XmlHelper.xmlElementWithEscape("function", SyncNames.toSyncName(reqType), true);
    return xml;
  }
}
