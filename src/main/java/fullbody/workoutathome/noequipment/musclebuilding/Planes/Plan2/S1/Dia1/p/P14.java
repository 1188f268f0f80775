/*
 * Runs a countdown of Dia01ActTime.timePause seconds before exercise 14, shown as a seconds label
 * and a reversed progress bar, then replaces itself in content_main with M14 when time runs out.
 * The pause and info buttons and onPause only set the shared isPaused flag. The running timer
 * reads that flag on its next 100 ms tick and cancels itself, so timeRemaining holds the point to
 * resume from. Continuar starts a new timer from timeRemaining, while the left and right buttons
 * set isCanceled and jump straight to M13 or M14. Spoken prompts and the closing whistle depend on
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * The countdown starts inside onCreateView, and leaving to another exercise goes through
 * loadFragment, so each instance counts down once and is then replaced.
 */
public class P14 extends Fragment  {


    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; besides building the total milliseconds, it is the base that
     * turns remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only continuar clears it, and
     * each tick of a running timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating, so a timer still ticking
     * cancels instead of updating views; continuar clears it.
     */
    private boolean isCanceled = false; // Variable de control para la cancelación
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from here, so it is
     * still zero if continuar is pressed before any tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante


    /**
     * ejercicio0Name is the name spoken when the left button returns to M13; the other four
     * describe exercise 14, which this countdown leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicios para el intent
        ejercicio0Name = Dia01ActTime.ejercicio13;
        ejercicioName = Dia01ActTime.ejercicio14;
        ejercicioDesc = Dia01ActTime.desc14;
        ejercicioGif = Dia01ActTime.gif14;
        ejercicioVideo = Dia01ActTime.video14;

        TextView titulo = (TextView) layout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
//-------------------------------------------------------------------------------------------
        // GIF
        //-------------------------------------------------------------------------------------------
        gifImageView = layout.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; starting and stopping its animation is left to onStart,
        // onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

//----------------------------------------------------------------------------------------
// imageView
//----------------------------------------------------------------------------------------
        ImageView imageView = (ImageView) layout.findViewById(R.id.ejer14);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 image with color_rojo_dark, using SRC_IN so only the image's opaque
        // pixels take the colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener el parámetro del ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px on every screen density; the
        // existing params object is changed in place.
        params.height = 100; // Cambiar la altura a 100

// variables Extras
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

//----------------------------------------------------------------------------------------
// LinearLayout : DetailActCls Activity
//----------------------------------------------------------------------------------------
        LinearLayout info = (LinearLayout) layout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details freezes the GIF and the countdown; on return onStart
                // restarts the GIF, but the countdown stays paused until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
//----------------------------------------------------------------------------------------


        /// textview parte trasera
        final TextView prepa = (TextView) layout.findViewById(R.id.textPausa);
        prepa.setText(R.string.preparate);

        /// configuración de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ///tiempo duración
        duration = Integer.parseInt(Dia01ActTime.timePause);

        ///barra progreso
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);

        ///tiempo en el tect view
        textView = layout.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer can queue speech through it.
        ttsManager.init(getContext());

        // Total countdown in milliseconds, for example 30 seconds gives 30000; the product is
        // computed as an int and then widened to long.
        final long t = duration * 1000;



        //----------------------------------------------------------------------------------------
// Pausa de boton
//----------------------------------------------------------------------------------------
        ImageView pausa = (ImageView) layout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels on its next tick, and timeRemaining keeps the last
                // value for continuar.
                isPaused = true; // Detener el temporizador
                // "voz" defaults to true, so speech stays on unless the preference was explicitly
                // stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String text22 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text22);
                }

            }

        });

//----------------------------------------------------------------------------------------
// Botón izquierdo
//----------------------------------------------------------------------------------------
        ImageView left = (ImageView) layout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Detener el temporizador
                // Both flags are set so whichever timer is running cancels on its next tick before
                // M13 takes over the container.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }
                loadFragment(new M13());


            }
        });

//----------------------------------------------------------------------------------------
// Botón derecho
//----------------------------------------------------------------------------------------
        ImageView right = (ImageView) layout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Detener el temporizador
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                // Skips the rest of the countdown and opens M14 at once, announcing its name
                // first.
                loadFragment(new M14());

            }
        });

//----------------------------------------------------------------------------------------
// Continuar o reanudar tiempo que pausó
//----------------------------------------------------------------------------------------
        ImageView continuar = (ImageView) layout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text23 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text23);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would see them and cancel straight away.
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
                // A new timer with the same 100 ms step continues from the stored remainder,
                // because the earlier one cancelled itself when paused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 12000 ms left gives 12000 / 300 = 40, so progress
                            // runs from 100 down to 0 over the whole pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished-0; // Actualizar el tiempo restante

                        } else {
                            cancel(); // Cancelar el temporizador cuando se pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends it only swaps in M14, without the whistle
                        // or the spoken name played by the first timer's onFinish.
                        loadFragment(new M14());

                    }
                };

                countDownTimer.start();
            }
        });



        // The first countdown starts as soon as the view is built; it is not stored in a field, so
        // only its own cancel() call from onTick stops it.
        new CountDownTimer(t, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds rounded down, for example 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador cuando se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {

                // "pito" also defaults to true, so the whistle plays unless it was explicitly
                // turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if(sharedPref.getBoolean("voz", true)) {
                    String text4 = ejercicioName;
                    ttsManager.initQueue(text4);
                }
                // Empties the bar before the next exercise's fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M14());


            }
        }.start();


        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, including on return from
        // DetailActCls; it restarts only the GIF, not the countdown.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag; it resumes only through
        // continuar.
        isPaused = true; // Detener el temporizador
    }


    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so it needs this fragment to still be attached, and commit() schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Cargando el fragmento en una transacción
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
