/*
 * Shows one Tabata routine as a checklist of eight exercise rows (01 to 07 and 15), each with a
 * name, a GIF and a rep count. onCreate first fills the static fields with resource ids, names,
 * descriptions, GIF values and video values, and only then copies them into the views, so the
 * order of those two steps matters. Tapping a row opens DetailActCls with that row's data. Every
 * checkbox change calls validar, which opens DialogFinal once all eight boxes are checked.
 * DialogFinal must assign konfettiView and drawableShape before it calls rain, because rain reads
 * both fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Tabata02ActReps extends AppCompatActivity {

    /**
     * Static rather than instance fields, so the nested dialogs and any other class can read the
     * current routine's drawable and string ids; each onCreate overwrites them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Kept as strings because they go straight into TextView.setText; timeSerie is shown as the
     * rep count on every row and in the info dialog, timePause only as the rest value in the info
     * dialog.
     */
    public static String timeSerie, timePause;
    public static int textCoach;


    /**
     * Each numbered group holds one row's display name, description text and the Gifs and Videos
     * values that the row's click handler forwards to DetailActCls.
     */
    public static String ejercicio01,
            desc01,
            gif01,
            video01;
    public static String ejercicio02,
            desc02,
            gif02,
            video02;
    public static String ejercicio03,
            desc03,
            gif03,
            video03;
    public static String ejercicio04,
            desc04,
            gif04,
            video04;
    public static String ejercicio05,
            desc05,
            gif05,
            video05;
    public static String ejercicio06,
            desc06,
            gif06,
            video06;
    public static String ejercicio07,
            desc07,
            gif07,
            video07;

    public static String ejercicio08,
            desc08,
            gif08,
            video08;
    public static String ejercicio09,
            desc09,
            gif09,
            video09;
    public static String ejercicio10,
            desc10,
            gif10,
            video10;
    public static String ejercicio11,
            desc11,
            gif11,
            video11;
    public static String ejercicio12,
            desc12,
            gif12,
            video12;
    public static String ejercicio13,
            desc13,
            gif13,
            video13;
    public static String ejercicio14,
            desc14,
            gif14,
            video14;
    public static String ejercicio15,
            desc15,
            gif15,
            video15;


    /**
     * One checkbox per visible row; validar requires all eight to be checked, so adding or
     * removing a row means updating the fields, the listeners, validar and doItAgain together.
     */
    CircleCheckBox checkBox01,
            checkBox02,
            checkBox03,
            checkBox04,
            checkBox05,
            checkBox06,
            checkBox07,
            checkBox15;


    /**
     * Null until DialogFinal's constructor assigns it from the dialog layout; rain calls start on
     * it, so rain must not run before that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Also assigned by DialogFinal and then used in rain's shape list, so it is shared state
     * between the two.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Sets up the screen in a fixed order: lock orientation, inflate the layout, fill the static
     * fields, bind views, then attach the click and checkbox listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Fijamos la orientación a Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Enlazamos el layout
        setContentView(R.layout.activity_clase_reps_tabata);

        //Ponemos la imagen de fondo
        imagenFondo = R.drawable.tabata_02;
        //Titulo de clase
        textTitulo = R.string.tabata_02;
        // textDesc is read again later by both DialogFinal and DialogInfo, not just by the header
        // below.
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        // These lookups only work after setContentView above; a missing id in the layout would
        // return null and fail on the setter call.
        ImageView mImageFondo = findViewById(R.id.image);
        mImageFondo.setImageResource(imagenFondo);
        TextView mTitle = findViewById(R.id.titulo);
        mTitle.setText(textTitulo);
        TextView mDesc = findViewById(R.id.desc);
        mDesc.setText(textDesc);


        /*NOTA IMPORTANTE timeSerie es lo mismo que REPS, en la vista solo se remplaza el text*/

        timeSerie = "20";
        // With timeSerie set to "20", every row below shows 20 as its rep count; timePause is not
        // shown on the rows.
        timePause = "10";

        // All eight slots load the same name, description, GIF and video; changing one exercise
        // means editing its four assignments, since each row reads only its own numbered fields.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;

        ejercicio02 = getResources().getString(R.string.z55);
        desc02 = getResources().getString(R.string.Desc_z55);
        gif02 = Gifs.z55;
        video02 = Videos.z55;


        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;


        ejercicio04 = getResources().getString(R.string.z55);
        desc04 = getResources().getString(R.string.Desc_z55);
        gif04 = Gifs.z55;
        video04 = Videos.z55;


        ejercicio05 = getResources().getString(R.string.z55);
        desc05 = getResources().getString(R.string.Desc_z55);
        gif05 = Gifs.z55;
        video05 = Videos.z55;


        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;


        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;


        ejercicio15 = getResources().getString(R.string.z55);
        desc15 = getResources().getString(R.string.Desc_z55);
        gif15 = Gifs.z55;
        video15 = Videos.z55;


        // Row names are set from the fields filled above; ids text01 to text07 and text15 must
        // exist in activity_clase_reps_tabata.
        TextView tvText01 = findViewById(R.id.text01);
        tvText01.setText(ejercicio01);
        TextView tvText02 = findViewById(R.id.text02);
        tvText02.setText(ejercicio02);
        TextView tvText03 = findViewById(R.id.text03);
        tvText03.setText(ejercicio03);
        TextView tvText04 = findViewById(R.id.text04);
        tvText04.setText(ejercicio04);
        TextView tvText05 = findViewById(R.id.text05);
        tvText05.setText(ejercicio05);
        TextView tvText06 = findViewById(R.id.text06);
        tvText06.setText(ejercicio06);
        TextView tvText07 = findViewById(R.id.text07);
        tvText07.setText(ejercicio07);

        TextView tvText15 = findViewById(R.id.text15);
        tvText15.setText(ejercicio15);




        //GIF
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads the GIF asynchronously and ties the request to this activity's lifecycle
        // through with(this).
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row gets the same timeSerie value, so there is no per-exercise rep count here.
        TextView tvReps01 = findViewById(R.id.reps01);
        tvReps01.setText(timeSerie);
        TextView tvReps02 = findViewById(R.id.reps02);
        tvReps02.setText(timeSerie);
        TextView tvReps03 = findViewById(R.id.reps03);
        tvReps03.setText(timeSerie);
        TextView tvReps04 = findViewById(R.id.reps04);
        tvReps04.setText(timeSerie);
        TextView tvReps05 = findViewById(R.id.reps05);
        tvReps05.setText(timeSerie);
        TextView tvReps06 = findViewById(R.id.reps06);
        tvReps06.setText(timeSerie);
        TextView tvReps07 = findViewById(R.id.reps07);
        tvReps07.setText(timeSerie);

        TextView tvReps15 = findViewById(R.id.reps15);
        tvReps15.setText(timeSerie);




        // The whole row layout is the tap target for opening the exercise detail screen.
        LinearLayout mClicEx01 = findViewById(R.id.layoutEjer01);
        LinearLayout mClicEx02 = findViewById(R.id.layoutEjer02);
        LinearLayout mClicEx03 = findViewById(R.id.layoutEjer03);
        LinearLayout mClicEx04 = findViewById(R.id.layoutEjer04);
        LinearLayout mClicEx05 = findViewById(R.id.layoutEjer05);
        LinearLayout mClicEx06 = findViewById(R.id.layoutEjer06);
        LinearLayout mClicEx07 = findViewById(R.id.layoutEjer07);

        LinearLayout mClicEx15 = findViewById(R.id.layoutEjer15);


        // The handler reads the static fields when the row is tapped, not when it is set up, so it
        // picks up whatever values they hold at that moment; the extra keys titulo, desc, gif and
        // video are what this screen hands to DetailActCls.
        mClicEx01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });


        mClicEx02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });


        mClicEx03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });


        mClicEx04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        mClicEx05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });


        mClicEx06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        mClicEx07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        // The eighth row uses slot 15 but follows the same pattern as rows 01 to 07.
        mClicEx15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Close goes through onBackPressed, so it also finishes this screen and starts
        // TabataActivity rather than simply popping the back stack.
        ImageView mClose = findViewById(R.id.buttonClose);
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // DialogMenu is built with this activity as its context and the instance is not kept.
        ImageView mMenu = findViewById(R.id.buttonMenu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Tabata02ActReps.this);
            }
        });
        ImageView mInfo = findViewById(R.id.buttonInfo);
        mInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Creating DialogInfo is enough to display it, because its constructor ends with
                // dialog.show().
                DialogInfo info =new DialogInfo(Tabata02ActReps.this);
            }
        });

        onNewIntent(getIntent());
        // The checkboxes are looked up after the row setup; they must exist before the listeners
        // below are attached.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox15 = findViewById(R.id.circle_check_box15);


        // The listener ignores isChecked and reruns validar on every change, checked or unchecked,
        // leaving validar to decide whether the routine is complete.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }


    /**
     * Opens the completion dialog only when all eight boxes are checked at once. For example, with
     * boxes 01 to 07 checked, checking 15 opens it; unchecking any box and checking it again opens
     * another one, because nothing records that the dialog was already shown.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked()&& checkBox15.isChecked()) {

            DialogFinal FinDialog= new DialogFinal(Tabata02ActReps.this);

        }

    }


    /**
     * Unchecks every box so the routine can be repeated; DialogFinal's repeat button calls this
     * before dismissing.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);

    }

    /**
     * Finishes this activity and then launches TabataActivity, so leaving always lands on the
     * Tabata list screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, TabataActivity.class);

        startActivity(intent);
    }


    //--------------INICIO--ANIMACION DE CONFETIS de PIEZAS-----------------------

    public void rain() {
        // Emits for 5 seconds at 100 pieces per second, so about 5 × 100 = 500 pieces in total.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A spread of 360 sends pieces in every direction, and the relative positions from (0,0)
        // to (1,0) place the source along the full top edge; drawableShape must already be set
        // because it is part of the shape list.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // konfettiView comes from the completion dialog's layout, so this only works when called
        // from DialogFinal after that view has been assigned.
        konfettiView.start(party);
    }

    //--------------FINAL--ANIMACION DE CONFETIS DE PIEZAS-----------------------


    public class DialogFinal {//dialogo Finalizado/Generar

        /**
         * The window feature must be requested before setContentView, and setLayout comes after
         * it, so the dialog fills the screen width and sizes its height to fit its content.
         */
        DialogFinal(Context context) {
            //objeto de la clase dialog
            final Dialog dialog = new Dialog(context);
            //sin titulo.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //ponemos true con setCancelable
            dialog.setCancelable(true);
            //fondo transparente.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //abre la vista del dialog
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //se crea animacion de salida al cerrar.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //agregamos el lugar de aparicion del dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description come from the static fields that onCreate set for this
            // routine.
            TextView tTitulo = dialog.findViewById(R.id.tTittle);
            tTitulo.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            //Animacion trofeo
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.breath);
            // Starts the breath animation on the trophy image as soon as the dialog is built.
            ImageView iv = dialog.findViewById(R.id.trofeo);
            iv.startAnimation(anim);


            //poner funcionamiento del boton salir.
            Button mSalir = dialog.findViewById(R.id.buttonSalir);
            // Exit only dismisses the dialog; the checkboxes stay checked.
            mSalir.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //poner funcionamiento del boton abrir seccion de stretching.
            Button mButtonStretching = dialog.findViewById(R.id.buttonStretching);

            // Opens CoolDownAct on top of this screen without dismissing the dialog or finishing
            // the activity.
            mButtonStretching.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoolDownAct.class);

                    context.startActivity(intent);
                }
            });


            // Clears the checklist through the outer activity's doItAgain, then closes the dialog.
            Button mBuuton = dialog.findViewById(R.id.DoItAgain);
            mBuuton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doItAgain();

                    dialog.dismiss();
                }
            });


            //poner funcionamiento del boton compartir.
            ImageButton mbuttonShare = dialog.findViewById(R.id.buttonShare);

            // Shares the app link string as plain text through the system chooser.
            mbuttonShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));


                }
            });


            //--------------INICIO--------------CONFETIS de PIEZAS-----------------------
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigns the shared drawableShape field before rain is called, since rain's shape
            // list includes it.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stores the dialog's confetti view in the activity field that rain also uses.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // This burst runs for 5 seconds at 50 pieces per second, so about 250 pieces, half of
            // rain's rate.
            EmitterConfig emitterConfig =
                    new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // The angle of 270 with a spread of 90 aims pieces upward, and each piece lives for
            // 2000 ms; this party is built once and reused on every tap.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts the tap-triggered party again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain runs before show, after konfettiView and drawableShape have been assigned
            // above.
            rain();
            dialog.show();

            //--------------FINAL--CONFETIS de PIEZAS-----------------------

        }


    }


    /**
     * Bottom dialog that shows the routine's name, description, rep value and rest value.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            //objeto de la clase dialog
            final Dialog dialog = new Dialog(context);
            //sin titulo.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //ponemos true con setCancelable
            dialog.setCancelable(true);
            //fondo transparente.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //abre la vista del dialog
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //se crea animacion de salida al cerrar.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //agregamos el lugar de aparicion del dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView tTitulo = dialog.findViewById(R.id.textRutina);
            tTitulo.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            // The rep field shows timeSerie and the rest field shows timePause, both set in
            // onCreate.
            TextView tTimeSer = dialog.findViewById(R.id.textTimeEx);
            tTimeSer.setText(timeSerie);
            TextView tTimeReps = dialog.findViewById(R.id.textTimeRest);
            tTimeReps.setText(timePause);

            // In this reps version the time heading is replaced by the reps hint and the reps
            // coach icon.
            TextView tTime = dialog.findViewById(R.id.tittle_time_reps);
            tTime.setText(R.string.hint_reps);
            ImageView imgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);

            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            //poner funcionamiento del boton salir.
            Button mButton = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; nothing else in the activity changes.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }


    }

}
