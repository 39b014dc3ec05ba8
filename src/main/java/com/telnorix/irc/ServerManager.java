/*
 * Keeps an IRC client's server list in a sorted collection without duplicate entries, loads it
 * from an XML store and writes it back. The constructor parses the XML through XmlMetaData, turns
 * each ServerEntry attribute into a Server with Server.newServer, and falls back to the built-in
 * DEFAULT_SERVERS only when the store yields no entries. All public methods are synchronized on
 * the manager and share the one SortedList. Most of the methods that add, remove or replace
 * entries report the change as a property change named SERVER. save() rewrites every ServerEntry
 * attribute, but only when the inherited dirty flag is set or the list size differs from the
 * baseline in initialSize.
 */
package com.telnorix.irc;

import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.SortedList;
import com.telnorix.xml.XmlMetaData;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

/**
 * Relies on two members from AbstractManager: the dirty flag that save() and forceSave() read and
 * write, and firePropertyChange, through which the mutators report changes.
 */
public class ServerManager extends AbstractManager {
	/**
	 * Property name passed to firePropertyChange for every change event this manager sends,
	 * whether one entry was added, removed or replaced or a batch was added.
	 */
	public static final String SERVER = "server";

	/**
	 * Each entry is built by Server.importMirc once, when the class is initialized, and the same
	 * Server objects are shared by every manager that falls back to this list. The constructor
	 * copies references, not new objects. So getDefaultServer() marking element 0 as default also
	 * changes the matching element of this shared array.
	 */
	public static final Server[] DEFAULT_SERVERS = {
			Server
					.importMirc("n0=Random US DALnet serverSERVER:irc.dal.net:7000GROUP:01"),
			Server
					.importMirc("n1=Random EU DALnet serverSERVER:irc.eu.dal.net:7000GROUP:02"),
			Server
					.importMirc("n2=Random US Ircnet serverSERVER:us.ircnet.org:6667GROUP:03"),
			Server
					.importMirc("n5=Random US Undernet serverSERVER:us.undernet.org:6667GROUP:06"),
			Server
					.importMirc("n7=3Dnet: Random serverSERVER:irc.3dnet.net:6667GROUP:3dnet"),
			Server
					.importMirc("n8=Afternet: Random serverSERVER:irc.afternet.org:6667GROUP:afternet"),
			Server
					.importMirc("n9=Afternet: CA, BC, VancouverSERVER:infinet.afternet.org:6667GROUP:afternet"),
			Server
					.importMirc("n10=Afternet: US, WA, SeattleSERVER:seattle.wa.afternet.org:6667GROUP:afternet"),
			Server
					.importMirc("n11=Aircd: Random serverSERVER:irc.aircd.net:6667GROUP:aircd"),
			Server
					.importMirc("n12=Airnet: Random serverSERVER:irc.airnet-irc.net:6667GROUP:airnet-irc"),
			Server
					.importMirc("n13=Alternativenet: Random serverSERVER:irc.alternativenet.org:6661,6663,6665,6669GROUP:alternativenet"),
			Server
					.importMirc("n16=Alternativenet: US, FL, NexusSERVER:nexus.alternativenet.org:6667GROUP:alternativenet"),
			Server
					.importMirc("n17=AngelEyes: US, IN, IndianapolisSERVER:irc.spitfire.net:6665,6669,7000GROUP:angeleyes"),
			Server
					.importMirc("n18=AngelEyes: US, MN, MinneapolisSERVER:irc.minn.net:6665,6669,7000GROUP:angeleyes"),
			Server
					.importMirc("n19=AngelEyes: US, OH, WapakonetaSERVER:irc.bright.net:6665,6669,7000GROUP:angeleyes"),
			Server
					.importMirc("n23=Asylumnet: US, OR, PortlandSERVER:portland.or.us.asylumnet.org:7070,7777,6660,6663,6666,6669,7000GROUP:asylumnet"),
			Server
					.importMirc("n27=Austnet: Random US serverSERVER:us.austnet.org:6667GROUP:austnet"),
			Server
					.importMirc("n29=BeyondIrc: US, AL, OzarkSERVER:irc.snowhill.com:6668,6669,6670GROUP:beyondirc"),
			Server
					.importMirc("n30=BeyondIrc: US, CA, Granada HillsSERVER:irc.dragonlance.com:6660,6661,1024GROUP:beyondirc"),
			Server
					.importMirc("n31=BeyondIrc: US, CA, Los AngelesSERVER:babylon.beyondirc.net:6668,6669GROUP:beyondirc"),
			Server
					.importMirc("n32=BigPond: Random serverSERVER:irc.bigpond.com:6667GROUP:bigpond"),
			Server
					.importMirc("n33=Blazednet: Random serverSERVER:irc.blazed.net:6667,7000GROUP:blazed"),
			Server
					.importMirc("n34=Brasirc: BR, MG, Belo HorizonteSERVER:irc.bhnet.com.br:6666,6668GROUP:brasirc"),
			Server
					.importMirc("n35=Brasirc: BR, PA, BelemSERVER:irc.libnet.com.br:6666-6668,7002-7003,7777,8002GROUP:brasirc"),
			Server
					.importMirc("n36=Brasirc: BR, SC, FlorianopolisSERVER:irc.intergate.com.br:6667,6789GROUP:brasirc"),
			Server
					.importMirc("n37=Brasirc: BR, SC, FlorianopolisSERVER:irc.trix.net:6666,6667,7000GROUP:brasirc"),
			Server
					.importMirc("n38=Brasirc-com: Random serverSERVER:irc.brasirc.com.br:6667GROUP:brasirc-com"),
			Server
					.importMirc("n39=Brasnet: Random European serverSERVER:eu.brasnet.org:6665,6666,6667,6668,6669GROUP:brasnet"),
			Server
					.importMirc("n40=Brasnet: Random serverSERVER:irc.brasnet.org:6665,6666,6669GROUP:brasnet"),
			Server
					.importMirc("n41=Brasnet: Random US serverSERVER:us.brasnet.org:6665,6666,6667,6668,6669GROUP:brasnet"),
			Server
					.importMirc("n42=Castlenet: US, AK, MatnetSERVER:matnet.ak.castlenet.org:6661,6663,6665,6669GROUP:castlenet"),
			Server
					.importMirc("n43=Castlenet: US, CA, SurfSERVER:surf.ca.castlenet.org:6661,6663,6665,6669GROUP:castlenet"),
			Server
					.importMirc("n44=Castlenet: US, FL, ExcaliburSERVER:excalibur.fl.castlenet.org:6661,6663,6665,6669GROUP:castlenet"),
			Server
					.importMirc("n45=CCnet: Random serverSERVER:irc.cchat.net:6667,7000GROUP:ccnet"),
			Server
					.importMirc("n46=CCnet: US, TX, DallasSERVER:irc2.cchat.net:6667,7000GROUP:ccnet"),
			Server
					.importMirc("n47=Chat-net: Random serverSERVER:irc.chat-net.org:6667GROUP:chat-net"),
			Server
					.importMirc("n48=Chatcircuit: Random serverSERVER:irc.chatcircuit.com:6667GROUP:chatcircuit"),
			Server
					.importMirc("n49=Chatlink: Random serverSERVER:irc.chatlink.org:6667GROUP:chatlink"),
			Server
					.importMirc("n50=Chatlink: US, CA, DavisSERVER:cool.ca.us.chatlink.org:6667GROUP:chatlink"),
			Server
					.importMirc("n51=Chatlink: US, OH, AthensSERVER:dream.oh.us.chatlink.org:6667GROUP:chatlink"),
			Server
					.importMirc("n53=Chatnet: US, CA, Los AngelesSERVER:losangeles.ca.us.chatnet.org:6667GROUP:chatnet"),
			Server
					.importMirc("n54=Chatnet: US, FL, PensacolaSERVER:pensacola.fl.us.chatnet.org:6667GROUP:chatnet"),
			Server
					.importMirc("n55=ChatPR: Random serverSERVER:irc.chatpr.org:6667GROUP:chatpr"),
			Server
					.importMirc("n56=ChatX: Random serverSERVER:irc.chatx.net:6667GROUP:chatx"),
			Server
					.importMirc("n57=Circanet: Random serverSERVER:irc.circanet.org:6667GROUP:circanet"),
			Server
					.importMirc("n58=CMDnet: Random serverSERVER:irc.cmdnet.net:6667GROUP:cmdnet"),
			Server
					.importMirc("n59=CNN: CNN News discussionsSERVER:chat.cnn.com:6667,6668,6669,7000GROUP:cnn"),
			Server
					.importMirc("n60=Cynet: Random serverSERVER:irc.cynet.org:6667GROUP:cynet"),
			Server
					.importMirc("n61=Cynet: US, CA, AnaheimSERVER:stang.anaheim.ca.us.cynet.org:6664,6666,6668,7000GROUP:cynet"),
			Server
					.importMirc("n62=Cynet: US, MO, St.LouisSERVER:grunge.stlouis.mo.us.cynet.org:6664,6666,6668,7000GROUP:cynet"),
			Server
					.importMirc("n70=DALnet: US, FL, HollywoodSERVER:sodre.dal.net:6662,6663,7000GROUP:dalnet"),
			Server
					.importMirc("n71=DALnet: US, IN, HebronSERVER:hebron.dal.net:6661,6662,6663,7000GROUP:dalnet"),
			Server
					.importMirc("n72=DALnet: US, MD, ManchesterSERVER:qis.md.us.dal.net:6666,6667,6668,6669,7000GROUP:dalnet"),
			Server
					.importMirc("n73=DALnet: US, MI, DetroitSERVER:webbernet.dal.net:6665,6669,6670,7000GROUP:dalnet"),
			Server
					.importMirc("n74=DALnet: US, MO, NethawksSERVER:nethawks.mo.us.dal.net:6667,6668,6669,7000GROUP:dalnet"),
			Server
					.importMirc("n75=DALnet: US, NY, New York CitySERVER:liberty.dal.net:6662,6663,6664,7000GROUP:dalnet"),
			Server
					.importMirc("n76=DALnet: US, OH, ToledoSERVER:glass.dal.net:6667,7000GROUP:dalnet"),
			Server
					.importMirc("n77=DALnet: US, OK, TulsaSERVER:webzone.dal.net:6664,6665,6668,7000GROUP:dalnet"),
			Server
					.importMirc("n78=Darkernet: Random serverSERVER:irc.darker.net:6667GROUP:darkernet"),
			Server
					.importMirc("n79=Darkfire: Random serverSERVER:irc.darkfire.net:6667,7000,8000GROUP:darkfire"),
			Server
					.importMirc("n80=Darkfire: US, OR, ApolloSERVER:apollo.darkfire.net:6667,7000,8000GROUP:darkfire"),
			Server
					.importMirc("n81=Darkfire: US, OR, SchizySERVER:schizy.darkfire.net:6667,7000,8000GROUP:darkfire"),
			Server
					.importMirc("n82=DarkMyst: Random serverSERVER:irc.darkmyst.org:6667GROUP:darkmyst"),
			Server
					.importMirc("n83=Darknet: Random serverSERVER:irc.darknet.org:6667GROUP:darknet"),
			Server
					.importMirc("n84=Darktree: Random serverSERVER:irc.darktree.net:6667GROUP:darktree"),
			Server
					.importMirc("n85=Darkzone: Random serverSERVER:irc.darkzone.net:6667GROUP:darkzone"),
			Server
					.importMirc("n86=Different: Random serverSERVER:irc.different.net:6667GROUP:different"),
			Server
					.importMirc("n87=Different: EU, UK, LondonSERVER:london.uk.eu.different.net:6667GROUP:different"),
			Server
					.importMirc("n88=Different: US, OR, PortlandSERVER:portland.or.us.different.net:6667GROUP:different"),
			Server
					.importMirc("n89=Dobbernet: Random serverSERVER:irc.dobber.net:6667GROUP:dobbernet"),
			Server
					.importMirc("n90=DreamMyst: Random serverSERVER:irc.dreammyst.net:6667GROUP:dreammyst"),
			Server
					.importMirc("n92=Dreamnet: Random serverSERVER:irc.dreamnet.org:6664,6665,6666GROUP:dreamnet"),
			Server
					.importMirc("n93=Dreamnet: Random US serverSERVER:us.dreamnet.org:6664,6665,6666GROUP:dreamnet"),
			Server
					.importMirc("n94=Duh-net: US, CA, HollywoodSERVER:rexx.duh-net.org:6667GROUP:duhnet"),
			Server
					.importMirc("n95=Duh-net: US, MO, SedaliaSERVER:murlin.duh-net.org:6667GROUP:duhnet"),
			Server
					.importMirc("n96=Duh-net: US, TX, DallasSERVER:wildstar.duh-net.org:6667GROUP:duhnet"),
			Server
					.importMirc("n97=Dynastynet: Random serverSERVER:irc.dynastynet.net:6667GROUP:dynastynet"),
			Server
					.importMirc("n113=EFnet: ME, IL, InterSERVER:irc.inter.net.il:6667GROUP:efnet"),
			Server
					.importMirc("n114=EFnet: US, AZ, PhoenixSERVER:irc-w.primenet.com:6663,6664,6665,6666GROUP:efnet"),
			Server
					.importMirc("n115=EFnet: US, CA, Los AngelesSERVER:irc.home.com:6667GROUP:efnet"),
			Server
					.importMirc("n116=EFnet: US, CA, Mountain ViewSERVER:irc.best.net:6667GROUP:efnet"),
			Server
					.importMirc("n117=EFnet: US, CA, San LouisSERVER:irc.prison.net:6667GROUP:efnet"),
			Server
					.importMirc("n118=EFnet: US, CA, StanfordSERVER:irc.stanford.edu:6667GROUP:efnet"),
			Server
					.importMirc("n119=EFnet: US, CO, ColoradoSERVER:irc.colorado.edu:5555,6665,6666GROUP:efnet"),
			Server
					.importMirc("n120=EFnet: US, GA, Atlanta (Emory)SERVER:irc.emory.edu:6667GROUP:efnet"),
			Server
					.importMirc("n121=EFnet: US, GA, Atlanta (Mindspring)SERVER:irc.mindspring.com:6667GROUP:efnet"),
			Server
					.importMirc("n122=EFnet: US, IL, ChicagoSERVER:irc.ais.net:6661,6663,6665,6669GROUP:efnet"),
			Server
					.importMirc("n123=EFnet: US, IL, ChicagoSERVER:irc.mcs.net:6667GROUP:efnet"),
			Server
					.importMirc("n124=EFnet: US, MI, Ann HarborSERVER:irc.umich.edu:6667GROUP:efnet"),
			Server
					.importMirc("n125=EFnet: US, MN, Twin CitiesSERVER:irc.umn.edu:6667GROUP:efnet"),
			Server
					.importMirc("n126=EFnet: US, MO, St-LouisSERVER:irc.anet-stl.com:6667GROUP:efnet"),
			Server
					.importMirc("n127=EFnet: US, NY, New YorkSERVER:irc.lightning.net:6667GROUP:efnet"),
			Server
					.importMirc("n128=EFnet: US, PA, PittsburghSERVER:irc.cs.cmu.edu:6667,6668GROUP:efnet"),
			Server
					.importMirc("n129=EFnet: US, TX, HoustonSERVER:irc1.lagged.org:6667GROUP:efnet"),
			Server
					.importMirc("n130=EFnet: US, VA, AlexandriaSERVER:irc.globalized.net:6667GROUP:efnet"),
			Server
					.importMirc("n131=EFnet: US, VA, HerndonSERVER:irc.psinet.com:6665,6666,6668GROUP:efnet"),
			Server
					.importMirc("n132=EFnet: US, WA, SeattleSERVER:irc.sprynet.com:6667GROUP:efnet"),
			Server
					.importMirc("n133=EliteOrbit: Random ServerSERVER:irc.eliteorbit.net:6667GROUP:eliteorbit"),
			Server
					.importMirc("n135=Escapenet: US, CA, DominionSERVER:dominion.ca.us.escapenet.org:6600,6660,6662,6664GROUP:escapenet"),
			Server
					.importMirc("n136=Escapenet: US, TX, HoustonSERVER:dsv.escapenet.org:6600GROUP:escapenet"),
			Server
					.importMirc("n137=Esprit: US, OH, ClevelandSERVER:cleveland.oh.us.esprit.net:6667GROUP:esprit"),
			Server
					.importMirc("n138=Esprit: US, OR, RoseburgSERVER:roseburg.or.us.esprit.net:6667GROUP:esprit"),
			Server
					.importMirc("n139=Esprit: US, WI, MononaSERVER:monona.wi.us.esprit.net:6667GROUP:esprit"),
			Server
					.importMirc("n141=FDFnet: US, CA, BerkeleySERVER:irc.transbay.net:6666,6668,9999GROUP:fdfnet"),
			Server
					.importMirc("n142=FDFnet: US, IL, Highland ParkSERVER:data.fdf.net:6667GROUP:fdfnet"),
			Server
					.importMirc("n143=FDFnet: US, MN, Maple GroveSERVER:irc.iceworld.org:6666,6668GROUP:fdfnet"),
			Server
					.importMirc("n144=FEFnet: Random serverSERVER:irc.fef.net:6667GROUP:fefnet"),
			Server
					.importMirc("n145=FEFnet: US, AZ, PhoenixSERVER:stf.fef.net:6661,6663,6665,8888GROUP:fefnet"),
			Server
					.importMirc("n146=FEFnet: US, CA, San JoseSERVER:vendetta.fef.net:6666,8888,9999GROUP:fefnet"),
			Server
					.importMirc("n147=FEFnet: US, NY, Long IslandSERVER:liii.fef.net:8888,9999GROUP:fefnet"),
			Server
					.importMirc("n148=Firestar: Random serverSERVER:irc.firestar.org:6666GROUP:firestar"),
			Server
					.importMirc("n149=Forestnet: Random serverSERVER:irc.forestnet.org:6667,7000GROUP:forestnet"),
			Server
					.importMirc("n150=Galaxynet: Random serverSERVER:irc.galaxynet.org:6662,6664,6666,6668,7000GROUP:galaxynet"),
			Server
					.importMirc("n154=Galaxynet: US, GA, MaconSERVER:macon.ga.us.galaxynet.org:6661,6663,6665,6669GROUP:galaxynet"),
			Server
					.importMirc("n155=Galaxynet: US, MI, DetroitSERVER:detroit.mi.us.galaxynet.org:6662,6664,6666,6668,6670GROUP:galaxynet"),
			Server
					.importMirc("n156=Gamesnet: Random east US serverSERVER:east.gamesnet.net:6667GROUP:gamesnet"),
			Server
					.importMirc("n157=Gamesnet: Random west US serverSERVER:west.gamesnet.net:6667GROUP:gamesnet"),
			Server
					.importMirc("n158=Gamesnet: US, Rhode IslandSERVER:ri.gamesnet.net:6667GROUP:gamesnet"),
			Server
					.importMirc("n159=Gammaforce: Random serverSERVER:irc.gammaforce.org:6667GROUP:gammaforce"),
			Server
					.importMirc("n160=Gammaforce: US, SphinxSERVER:sphinx.or.us.gammaforce.org 6660,6663,6669GROUP:gammaforce"),
			Server
					.importMirc("n162=Grnet: Random serverSERVER:srv.irc.gr:6667,7000GROUP:grnet"),
			Server
					.importMirc("n163=Grnet: Random US serverSERVER:us.irc.gr:6667,7000GROUP:grnet"),
			Server
					.importMirc("n164=Irc-Chat: Random serverSERVER:irc.irc-chat.net:6667GROUP:irc-chat"),
			Server
					.importMirc("n165=Irc-Hispano net: Random serverSERVER:irc.irc-hispano.net:6667GROUP:irc-hispanonet"),
			Server
					.importMirc("n169=IrcLink: US, SC, Rock HillSERVER:rockhill.sc.us.irclink.net:6668,6669GROUP:irclink"),
			Server
					.importMirc("n211=Ircnet: US, CA, Santa ClaraSERVER:irc.ncal.verio.net:6667GROUP:ircnet"),
			Server
					.importMirc("n212=Ircnet: US, MI, TaylorSERVER:irc.webbernet.net:6660,6666,6668,6669,6677GROUP:ircnet"),
			Server
					.importMirc("n213=Ircnet: US, NY, New YorkSERVER:irc.stealth.net:6667GROUP:ircnet"),
			Server
					.importMirc("n214=Ircnet: US, WA, SeattleSERVER:ircnet.sprynet.com:6667GROUP:ircnet"),
			Server
					.importMirc("n215=IrcTR: Random serverSERVER:irc.irctr.gen.tr:6667GROUP:irctr"),
			Server
					.importMirc("n216=Kewl.org: Random serverSERVER:irc.kewl.org:6667GROUP:kewlorg"),
			Server
					.importMirc("n220=Kidsworld: US, MD, BaltimoreSERVER:baltimore.md.us.kidsworld.org:6661,6663,6665GROUP:kidsworld"),
			Server
					.importMirc("n221=Kidsworld: US, OH, DaytonSERVER:dayton.oh.us.kidsworld.org:6661,6663,6665GROUP:kidsworld"),
			Server
					.importMirc("n230=Librenet: Random serverSERVER:irc.librenet.net:6667GROUP:librenet"),
			Server
					.importMirc("n231=Littlenet: US, FL, PensacolaSERVER:pensacola.fl.us.littlenet.org:6667GROUP:littlenet"),
			Server
					.importMirc("n232=Littlenet: US, MA, BostonSERVER:boston.ma.us.littlenet.org:6667GROUP:littlenet"),
			Server
					.importMirc("n233=Littlenet: US, VA, RestonSERVER:reston.va.us.littlenet.org:6667GROUP:littlenet"),
			Server
					.importMirc("n234=MagicStar: Random ServerSERVER:irc.magicstar.net:6667GROUP:magicstar"),
			Server
					.importMirc("n235=MegaIrc: Random serverSERVER:irc.megairc.net:6667,6668,6669GROUP:megairc"),
			Server
					.importMirc("n236=Mellorien: Random serverSERVER:irc.mellorien.net:6667GROUP:mellorien"),
			Server
					.importMirc("n237=Microsoft NetworkSERVER:chat.msn.com:6667GROUP:microsoft"),
			Server
					.importMirc("n238=Millenia: Random serverSERVER:irc.millenia.org:6664,6665,6666,7000GROUP:millenia"),
			Server
					.importMirc("n239=Moonet: Random serverSERVER:irc.moonet.org:6667,7000GROUP:moonet"),
			Server
					.importMirc("n240=MultiChat: Random serverSERVER:irc.multichat.org:6660,6665,7000GROUP:multichat"),
			Server
					.importMirc("n241=Mysteria: Random serverSERVER:irc.mysteria.net:6667,7000,7777GROUP:mystical"),
			Server
					.importMirc("n242=Mystical: Random serverSERVER:irc.mystical.net:6667,7000,7777GROUP:mystical"),
			Server
					.importMirc("n245=NDRSnet: Random serverSERVER:irc.ndrs.com:6661,6662,6663,6664GROUP:NDRSnet"),
			Server
					.importMirc("n246=Netlink: US, PA, BrookvilleSERVER:brookville.pa.us.netlink.org:6900GROUP:netlink"),
			Server
					.importMirc("n247=Netlink: US, VA, WoodBerrySERVER:woodberry.va.us.netlink.org:6667GROUP:netlink"),
			Server
					.importMirc("n248=Netlink-irc: Random serverSERVER:irc.netlink-irc.org:6663,6664,6665,6666GROUP:netlink-irc"),
			Server
					.importMirc("n249=Newnet: Random serverSERVER:irc.newnet.net:6667GROUP:newnet"),
			Server
					.importMirc("n251=Newnet: US, IL, ChicagoSERVER:irc.dragondata.com:6667GROUP:newnet"),
			Server
					.importMirc("n252=Newnet: US, WA, SeattleSERVER:irc.eskimo.com:6667GROUP:newnet"),
			Server
					.importMirc("n253=Nightstar: US, FL, BrandonSERVER:atlantis.nightstar.net:6665,6669GROUP:nightstar"),
			Server
					.importMirc("n254=Nightstar: US, FL, PensacolaSERVER:epsilon.nightstar.net:6665,6669GROUP:nightstar"),
			Server
					.importMirc("n255=Nightstar: US, GA, AtlantaSERVER:shellserver.nightstar.net:6665,6669GROUP:nightstar"),
			Server
					.importMirc("n256=Novernet: Random serverSERVER:irc.novernet.com:6665,6666,6669,7000GROUP:novernet"),
			Server
					.importMirc("n257=Novernet: US, GA, AugustaSERVER:irc.c-plusnet.com:6665,6666,6669,7000GROUP:novernet"),
			Server
					.importMirc("n258=Novernet: US, MN, MinneapolisSERVER:chat.novernet.com:6667GROUP:novernet"),
			Server
					.importMirc("n259=Othernet: Random serverSERVER:irc.othernet.org:6667GROUP:othernet"),
			Server
					.importMirc("n260=Othernet: US, MS, VicksburgSERVER:vicksburg.ms.us.othernet.org:6667GROUP:othernet"),
			Server
					.importMirc("n261=Othernet: US, TX, AustinSERVER:austin.tx.us.othernet.org:6667GROUP:othernet"),
			Server
					.importMirc("n262=Otherside: US, IN, New AlbanySERVER:irc.otherside.com:6667GROUP:otherside"),
			Server
					.importMirc("n266=Phantomnet: Random serverSERVER:irc.phantomnet.net:6666,6668,6669,7000GROUP:phantomnet"),
			Server
					.importMirc("n267=Phishynet: Random serverSERVER:irc.phishy.net:6667,7000GROUP:phishy"),
			Server
					.importMirc("n268=Pseudonet: Random serverSERVER:irc.pseudonet.org:6667GROUP:pseudonet"),
			Server
					.importMirc("n269=PTlink: Random serverSERVER:irc.ptlink.net:6667GROUP:ptlink"),
			Server
					.importMirc("n273=Red-Latina: Random serverSERVER:irc.red-latina.org:6667GROUP:red-latina"),
			Server
					.importMirc("n280=Relicnet: US, MA, CycloneSERVER:cyclone.us.relic.net:6661,6663,6665GROUP:relicnet"),
			Server
					.importMirc("n281=Relicnet: US, WI, PipelineSERVER:pipeline.us.relic.net:6661,6663,6665GROUP:relicnet"),
			Server
					.importMirc("n282=RODnet: Random serverSERVER:irc.rodnet.org:6667GROUP:rodnet"),
			Server
					.importMirc("n283=Sandnet: Random serverSERVER:irc.sandnet.net:6660,6663,6666,6669,7000GROUP:sandnetnet"),
			Server
					.importMirc("n284=Sandnet: US, AZ, TombstoneSERVER:tombstone.az.sandnet.net:6667,6663,6666,6669,7000GROUP:sandnetnet"),
			Server
					.importMirc("n285=Sandnet: US, MO, St.LouisSERVER:stlouis.mo.sandnet.net:6660,6663,6666,6669,7000GROUP:sandnetnet"),
			Server
					.importMirc("n286=Sandnet-org: US, CA, San FranciscoSERVER:sanfrancisco.ca.us.sandnet.org:6660,6661,6663GROUP:sandnetorg"),
			Server
					.importMirc("n287=Sandnet-org: US, MD, BaltimoreSERVER:baltimore.md.us.sandnet.org:6660,6661,6663GROUP:sandnetorg"),
			Server
					.importMirc("n288=Sandnet-org: US, TX, LaredoSERVER:laredo.tx.us.sandnet.org:6660,6661,6663GROUP:sandnetorg"),
			Server
					.importMirc("n289=SaturnChat: Random serverSERVER:irc.saturnchat.org:6666,6669,7000GROUP:saturnchat"),
			Server
					.importMirc("n290=ShadowFire: Random serverSERVER:irc.shadowfire.org:6667GROUP:shadowfire"),
			Server
					.importMirc("n291=ShadowWorld: Random serverSERVER:irc.shadowworld.net:6667GROUP:shadowworld"),
			Server
					.importMirc("n292=Singaporenet: Random serverSERVER:irc.singaporenet.org:6667GROUP:singaporenet"),
			Server
					.importMirc("n293=Solarchat: Random serverSERVER:irc.solarchat.net:6667GROUP:solarchat"),
			Server
					.importMirc("n294=Sorcerynet: Random serverSERVER:irc.sorcery.net:6667,7000,9000GROUP:sorcery"),
			Server
					.importMirc("n296=Sorcerynet: US, CA, Palo AltoSERVER:kechara.sorcery.net:6667,7000,9000GROUP:sorcery"),
			Server
					.importMirc("n299=Spidernet: US, SaturnSERVER:saturn.spidernet.org:6667,7000,7001GROUP:spidernet"),
			Server
					.importMirc("n300=Spynet: Random serverSERVER:irc.spynet.org:6667,6668,GROUP:spynet"),
			Server
					.importMirc("n301=StarChat: Random serverSERVER:irc.starchat.net:6668,6669,7000GROUP:starchat"),
			Server
					.importMirc("n304=StarChat: US, CA, Costa MesaSERVER:liquidnet.ca.us.starchat.net:6668,6669,7000GROUP:starchat"),
			Server
					.importMirc("n305=StarFusion: US, MS, SilverlakeSERVER:silverlake.ms.us.starfusion.org:6661,6663,6665GROUP:starfusion"),
			Server
					.importMirc("n306=StarLink: US, CA, San FranciscoSERVER:san-francisco.ca.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n307=StarLink: US, CO, AspenSERVER:aspen.co.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n308=StarLink: US, NC, DurhamSERVER:durham.nc.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n309=StarLink: US, NY, New YorkSERVER:newyork.ny.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n310=StarLink: US, PA, PittsburghSERVER:pittsburgh.pa.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n311=StarLink: US, SC, RockhillSERVER:rockhill.sc.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n312=StarLink: US, TX, WichitaFallsSERVER:wichitafalls.tx.us.starlink.org:6667GROUP:starlink"),
			Server
					.importMirc("n313=StarLinkIrc: Random serverSERVER:irc.starlink-irc.org:6667GROUP:starlinkirc"),
			Server
					.importMirc("n314=StarLinkIrc: US, MI, RochesterSERVER:rochester.mi.us.starlink-irc.org:6667GROUP:starlinkirc"),
			Server
					.importMirc("n315=StarLinkIrc: US, TX, HoustonSERVER:houston.tx.us.starlink-irc.org:6667GROUP:starlinkirc"),
			Server
					.importMirc("n317=Superchat: US, LA, New OrleansSERVER:neworleans.la.us.superchat.org:6660,6662,6664,6666,6668GROUP:superchat"),
			Server
					.importMirc("n318=Superchat: US, NJ, New BrunswickSERVER:newbrunswick.nj.us.superchat.org:6660,6662,6664,6666,6668GROUP:superchat"),
			Server
					.importMirc("n319=Superchat: US, TX, HoustonSERVER:houston.tx.us.superchat.org:6660,6662,6664,6666,6668GROUP:superchat"),
			Server
					.importMirc("n320=Sysopnet: US, NJ, IrvingtonSERVER:irc.isonline.com:6667GROUP:sysopnet"),
			Server
					.importMirc("n321=Teenzone: Random serverSERVER:irc.teenzone.org:6667GROUP:teenzone"),
			Server
					.importMirc("n322=TerraX: Random serverSERVER:irc.terrax.net:6667GROUP:terrax"),
			Server
					.importMirc("n336=Undernet: US, AZ, PhoenixSERVER:phoenix.az.us.undernet.org:6668,6669GROUP:undernet"),
			Server
					.importMirc("n337=Undernet: US, CA, Los-AngelesSERVER:los-angeles.ca.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n338=Undernet: US, CA, San DiegoSERVER:sandiego.ca.us.undernet.org:6668,7000,7777GROUP:undernet"),
			Server
					.importMirc("n339=Undernet: US, CA, Santa ClaraSERVER:santaclara.ca.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n340=Undernet: US, DC, WashingtonSERVER:washington.dc.us.undernet.org:6661,6663,6665GROUP:undernet"),
			Server
					.importMirc("n341=Undernet: US, GA, AtlantaSERVER:atlanta.ga.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n342=Undernet: US, MD, BaltimoreSERVER:baltimore.md.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n343=Undernet: US, MI, Ann-arborSERVER:ann-arbor.mi.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n344=Undernet: US, NJ, New BrunswickSERVER:newbrunswick.nj.us.undernet.org:6662,6664,6666GROUP:undernet"),
			Server
					.importMirc("n345=Undernet: US, NV, Las VegasSERVER:lasvegas.nv.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n346=Undernet: US, NY, NewYorkSERVER:newyork.ny.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n347=Undernet: US, TX, DallasSERVER:dallas.tx.us.undernet.org:6668,6669GROUP:undernet"),
			Server
					.importMirc("n348=Undernet: US, TX, PlanoSERVER:plano.tx.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n349=Undernet: US, UT, SaltlakeSERVER:saltlake.ut.us.undernet.org:6668,6669GROUP:undernet"),
			Server
					.importMirc("n350=Undernet: US, VA, ArlingtonSERVER:arlington.va.us.undernet.org:6667GROUP:undernet"),
			Server
					.importMirc("n351=UnderZ: Random serverSERVER:irc.underz.org:6667,6668GROUP:underz"),
			Server
					.importMirc("n352=Undienet: Random serverSERVER:irc.undienet.org:6661,6663,6665GROUP:undienet"),
			Server
					.importMirc("n356=UnitedChat: Random serverSERVER:irc.unitedchat.net:6667GROUP:unitedchat"),
			Server
					.importMirc("n357=UnixFreak: Random serverSERVER:irc.unixfreak.org:6667GROUP:unixfreak"),
			Server
					.importMirc("n359=Valhall: US, MN, FizzxSERVER:fizzx.mn.us.valhall.net:7000GROUP:valhall"),
			Server
					.importMirc("n360=Valhall: US, RI, BrownSERVER:vinland.ri.us.valhall.net:7000GROUP:valhall"),
			Server
					.importMirc("n361=Vitamina: Random serverSERVER:irc-rr.vitamina.ca:6667GROUP:vitamina"),
			Server
					.importMirc("n362=Warpednet: Random serverSERVER:irc.warped.net:6667GROUP:warpednet"),
			Server
					.importMirc("n363=Webnet: Random serverSERVER:irc.webchat.org:6667,6668,6669,7000GROUP:webnet"),
			Server
					.importMirc("n364=Webnet: US, CA, Santa ClaraSERVER:webmaster.ca.us.webchat.org:6661,6662,6663,6664,6665GROUP:webnet"),
			Server
					.importMirc("n365=Webnet: US, GA, AtlantaSERVER:atlanta.ga.us.webchat.org:7000GROUP:webnet"),
			Server
					.importMirc("n366=Webnet: US, TX, HoustonSERVER:pdq.tx.us.webchat.org:6700,6667,7000GROUP:webnet"),
			Server
					.importMirc("n369=WonKnet: US, CA, ParadoxSERVER:paradox.ca.us.wonknet:4400,6661,6663,6669,7000:wonknetGROUP:wonknet"),
			Server
					.importMirc("n370=WorldIrc: US, IL, ChicagoSERVER:chicago.il.us.worldirc.org:6667GROUP:worldirc"),
			Server
					.importMirc("n371=WorldIrc: US, MI, Grand RapidsSERVER:grandrapids.mi.us.worldirc.org:6667GROUP:worldirc"),
			Server
					.importMirc("n372=WorldIrc: US, OK, NormanSERVER:norman.ok.us.worldirc.org:6667GROUP:worldirc"),
			Server
					.importMirc("n375=Xnet: Random US serverSERVER:us.xnet.org:6667GROUP:xnet"),
			Server
					.importMirc("n376=XWorld: Random serverSERVER:irc.xworld.org:6667GROUP:xworld"),
			Server
					.importMirc("n378=XWorld: US, OH, MariettaSERVER:marietta.oh.us.xworld.org:6667GROUP:xworld"),
			Server
					.importMirc("n379=ZAnet: AF, ZA, Iafrica (guru)SERVER:guru.zanet.org.za:6667GROUP:zanet"),
			Server
					.importMirc("n380=ZAnet: AF, ZA, Ibi (ethereal)SERVER:ethereal.zanet.org.za:6667GROUP:zanet"),
			Server
					.importMirc("n381=ZAnet: AF, ZA, Icon (is)SERVER:is.zanet.org.za:6667GROUP:zanet"),
			Server
					.importMirc("n382=ZAnet: AF, ZA, Mweb (timewiz)SERVER:timewiz.zanet.org.za:6667GROUP:zanet"),
			Server
					.importMirc("n383=Zeronet: Random serverSERVER:irc.zeronet.org:6661,6663,6665GROUP:zuhnet"),
			Server
					.importMirc("n384=ZUHnet: Random serverSERVER:irc.zuh.net:6667GROUP:zuhnet"),
			Server
					.importMirc("n385=ZUHnet: US, NY, BuffaloSERVER:buffalo.ny.us.zuh.net:6667GROUP:zuhnet"),
			Server
					.importMirc("n386=ZUHnet: US, PA, MeadvilleSERVER:meadville.pa.us.zuh.net:6667GROUP:zuhnet"), };

	/**
	 * Parsed XML store for this manager's name. The constructor reads ServerEntry attributes from
	 * it, and save() replaces those attributes and writes the store back.
	 */
	private XmlMetaData xmldata;

	/**
	 * Entries ordered by Server.CMP, so the indexes used by get(int) and the order returned by
	 * getAll() follow that comparator, not insertion order. Every insert path except update()
	 * first checks indexOf, so a matching entry is not added twice.
	 */
	private SortedList servers;

	/**
	 * Baseline entry count for save(). It is set once after loading, with any fallback defaults
	 * included, and moved each time save() runs its size check. A change in size since then is
	 * treated as unsaved work.
	 */
	private int initialSize;

	/**
	 * Delegates to the Reader constructor, with AbstractManager.load(name) supplying the stored
	 * content for this name.
	 */
	public ServerManager(String name) {
		this(name, AbstractManager.load(name));
	}

	/**
	 * Parses the store, fills the list from it or from the defaults, and records the starting
	 * size. A parse failure is thrown as a RuntimeException, so the constructor never returns a
	 * half-built manager.
	 */
	public ServerManager(String name, Reader ir) {
		// Runtime exceptions are rethrown unchanged. IOException and any other checked exception
		// become a RuntimeException that carries only the original exception's toString() text.
		try {
			xmldata = new XmlMetaData(name, ir, ApplicationModel.getInstance());
		} catch (IOException ioe) {
			throw new RuntimeException(ioe.toString());
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		// The comparator fixes the sort order for the life of the manager, and every later index
		// refers to this order.
		servers = new SortedList(Server.CMP);

		// A store with no ServerEntry attributes gives an empty array, which leads to the default
		// fallback below.
		XmlMetaData.Attribute attrs[] = xmldata
				.getAttributes("ServerEntry");
		// Stored entries that match an entry already loaded, as indexOf judges them, are dropped.
		// For example, two ServerEntry attributes that produce matching Servers leave one entry in
		// the list.
		for (int i = 0; i < attrs.length; i++) {
			Server entry = Server.newServer(attrs[i]);
			if (servers.indexOf(entry) == -1) {
				servers.add(entry);
			}
		}
		// fall back to the built-in list when nothing was stored
		if (servers.size() == 0) {
			// This runs only when the stored data added nothing, so a store with even one valid
			// entry never gets the defaults mixed in. The indexOf check also drops built-in
			// entries that match one already added.
			for (int i = 0; i < DEFAULT_SERVERS.length; i++) {
				if (servers.indexOf(DEFAULT_SERVERS[i]) == -1) {
					servers.add(DEFAULT_SERVERS[i]);
				}
			}
		}
		// The baseline is taken after the fallback, so a list made only of defaults counts as the
		// loaded size. save()'s size check alone therefore does not write the defaults out.
		initialSize = servers.size();
	}

	/**
	 * Empties the list without sending an event or setting dirty. The next save() still writes,
	 * because the size now differs from initialSize, unless the list was already as small as that
	 * baseline.
	 */
	public synchronized void clear() {
		servers.clear();
	}

	/**
	 * Counts entries in the sorted list, including any entries that update() added without a
	 * duplicate check.
	 */
	public synchronized int size() {
		return servers.size();
	}

	/**
	 * The index counts positions in comparator order. Adds and removes shift the positions of
	 * later entries, so an index is only meaningful under the state it was read from.
	 */
	public synchronized Server get(int index) {
		return (Server) servers.get(index);
	}

	/**
	 * Returns the first entry, in sorted order, whose host name and port both match, or null when
	 * none do.
	 */
	public synchronized Server getByAddress(String name, int port) {
		for (Iterator it = servers.iterator(); it.hasNext();) {
			Server server = (Server) it.next();
			// The host name is compared without regard to case and the port must be equal. For
			// example, "IRC.Host" with port 6667 finds an entry stored as "irc.host" on 6667 but
			// not one on 7000.
			if (server.getName().equalsIgnoreCase(name)
					&& server.getPort() == port) {
				return server;
			}
		}
		return null;
	}

	/**
	 * Collects every entry whose host name matches without regard to case, whatever its port, in
	 * sorted order.
	 */
	public synchronized Server[] getByName(String name) {
		Vector matches = new Vector();
		for (Iterator it = servers.iterator(); it.hasNext();) {
			Server server = (Server) it.next();
			if (server.getName().equalsIgnoreCase(name)) {
				matches.addElement(server);
			}
		}
		// When nothing matches the result is an empty array, never null, so callers can loop over
		// it without a check.
		Server[] results = new Server[matches.size()];
		matches.copyInto(results);
		return results;
	}

	/**
	 * Returns the entry flagged as default. When no entry is flagged it promotes the first entry
	 * in sorted order, and it returns null only when the list is empty.
	 */
	public synchronized Server getDefaultServer() {
		for (Iterator it = servers.iterator(); it.hasNext();) {
			Server server = (Server) it.next();
			if (server.isDefault()) {
				return server;
			}
		}
		// Promoting an entry changes that Server object itself. It sends no property change and
		// does not set dirty, so the flag is written out only when some other change makes save()
		// write.
		if (servers.size() > 0) {
			Server server = (Server) servers.get(0);
			server.setDefault(true);
			return server;
		}
		return null;
	}

	/**
	 * Returns a new array in sorted order. Filling it while holding the manager's lock keeps the
	 * list from changing between sizing the array and copying into it.
	 */
	public synchronized Server[] getAll() {
		Server[] result = new Server[servers.size()];
		Iterator it = servers.iterator();
		// The index moves forward only inside the loop body, one step for each element the
		// iterator returns, so the array is filled exactly to its length.
		for (int i = 0; it.hasNext();) {
			result[i++] = (Server) it.next();
		}
		return result;
	}

	/**
	 * Inserts one entry at its sorted position unless a matching entry is already present. A
	 * skipped duplicate sends no event.
	 */
	public synchronized void add(Server entry) {
		if (servers.indexOf(entry) != -1) {
			return;
		}
		servers.add(entry);
		// The event carries the new entry's text as its new value and null as its old value, the
		// opposite of what remove() sends.
		firePropertyChange(SERVER, null, entry.toString());
	}

	/**
	 * Adds each entry from the iterator that is not already present, then sends a single event for
	 * the whole batch. Every element must be a Server; any other object throws ClassCastException
	 * partway through, leaving earlier elements added and no event sent.
	 */
	public synchronized void add(Iterator it) {
		while (it.hasNext()) {
			Server entry = (Server) it.next();
			if (servers.indexOf(entry) != -1) {
				continue;
			}
			servers.add(entry);
		}
		// Both values are null because the batch may add several entries or none. The event is
		// sent even when every element was a duplicate.
		firePropertyChange(SERVER, null, null);
	}

	/**
	 * Removes the entry that indexOf matches, which may be a different Server object that compares
	 * as equal to the one given.
	 */
	public synchronized boolean remove(Server entry) {
		int n = servers.indexOf(entry);
		if (n != -1) {
			servers.remove(n);
			// The removed entry's text is the old value and null is the new value, so listeners
			// can tell a removal from an add.
			firePropertyChange(SERVER, entry.toString(), null);
			return true;
		}
		// Nothing matched, so nothing was removed and no event was sent.
		return false;
	}

	/**
	 * Replaces oldEntry with newEntry. When oldEntry is not found, this still adds newEntry and so
	 * acts as a plain add.
	 */
	public synchronized void update(Server oldEntry, Server newEntry) {
		int n = servers.indexOf(oldEntry);
		if (n != -1) {
			servers.remove(n);
		}
		// Unlike add(Server), this inserts without an indexOf check. It places newEntry at its
		// sorted position, which may differ from the position oldEntry had.
		servers.add(newEntry);

		// When oldEntry was found, one entry was removed and one added, so the size is unchanged.
		// save()'s size check alone cannot see this replacement.
		firePropertyChange(SERVER, oldEntry.toString(), newEntry.toString());
	}

	/**
	 * Writes the store even when nothing has changed in size, for example after update() or after
	 * getDefaultServer() set a flag.
	 */
	public synchronized void forceSave() throws IOException {
		// Setting the flag first makes save() skip its size check and go straight to the write.
		dirty = true;
		save();
	}

	/**
	 * Writes only when dirty. When not dirty, a size change since the last check sets dirty and
	 * moves initialSize, and the write happens in the same call. Example: load 10 entries and add
	 * 2. The first save() writes all 12.
	 */
	public synchronized void save() throws IOException {
		// After a failed write, dirty stays true, because it is cleared only after xmldata.save()
		// succeeds. The next save() then retries the write even though initialSize was already
		// moved.
		if (!dirty) {
			dirty = (initialSize != servers.size());
			initialSize = servers.size();
			if (!dirty) {
				return;
			}
		}

		// remove the old server entries
		XmlMetaData.Attribute attrs[] = xmldata.getRoot().getAttributes(
				"ServerEntry");
		// A removal that fails is only reported on standard output and the save goes on. A stale
		// ServerEntry that could not be removed would then sit beside the new entries written
		// below.
		for (int i = 0; i < attrs.length; i++) {
			if (!xmldata.removeAttribute(attrs[i])) {
				System.out.println("#### ServerManager.save "
						+ "unable to remote attr " + attrs[i]);
			}
		}
		// Writes one attribute per entry in sorted order, so the stored order always follows the
		// comparator, not the order in which entries were added.
		for (Iterator it = servers.iterator(); it.hasNext();) {
			Server entry = (Server) it.next();
			xmldata.addAttribute(entry.toXml());
		}

		// IOException and runtime exceptions pass through unchanged. Any other checked exception
		// from the store becomes an IOException that carries only its text, which keeps the
		// method's declared throws clause.
		try {
			xmldata.save();
			// Cleared only after a successful write, so save() reports unsaved changes again until
			// a write actually succeeds.
			dirty = false;
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Reads entries from numbered configuration keys, starting at "server0" and counting up by
	 * one, adding each through add(Server). Each added entry sends its own event, and entries that
	 * match one already present are skipped.
	 */
	private void loadFromPropertyFile() {
		try {
			// The loop has no upper bound. It ends at the first key that is missing or empty, or
			// at the first exception, so a gap in the numbers ends the read: with server0 and
			// server2 set but server1 missing, only server0 is read.
			for (int i = 0;; i++) {
				String name = ConfigManager.getInstance().getProperty(
						"server" + i);
				if (name == null || name.length() == 0) {
					break;
				}
				// The text is split at the first colon. The part before it is the host name, and
				// the part after it must be a single integer port.
				int n = name.indexOf(":");
				if (n != -1) {
					String serverName = name.substring(0, n);
					// For example, "host:6667" gives host "host" and port 6667. "host:6667,7000"
					// makes parseInt throw, which ends the loop, while entries added before it
					// stay in the list.
					int port = Integer.parseInt(name.substring(n + 1));
					add(new Server(serverName, port));
				} else {
					// With no colon, the Server is built from the name alone, so the port comes
					// from that constructor.
					add(new Server(name));
				}
			}
		} catch (Exception e) {
			// a malformed entry ends the list
		}
	}
}
