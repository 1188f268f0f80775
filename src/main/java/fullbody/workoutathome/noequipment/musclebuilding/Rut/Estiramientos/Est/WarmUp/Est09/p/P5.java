/*
 * Runs the rest countdown shown before the fifth exercise of the same warm-up sequence, using the
 * same steps as the previous pause screen. Exercise 5's name, description, GIF and video come from
 * WaEnt09's static fields. A countdown of WaEnt09.timePause seconds updates a text and a reversed
 * progress bar every 100 ms. The pause, info, previous and next controls and onPause set shared
 * flags that make the timer cancel itself, and continuar starts a new timer from the saved
 * timeRemaining. The end of either timer, or the next button, replaces this fragment with M5, and
 * the previous button loads M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, parsed from WaEnt09.timePause; also the base of the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * True after pause, info or onPause; any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * True once previous or next is pressed, so the timer of a screen being replaced stops
     * updating.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms seen by an active tick, and the starting point for continuar.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Step 04 supplies only the name announced by the previous button; all displayed data
        // belongs to step 05.
        ejercicio0Name = WaEnt09.ejercicio04;
        ejercicioName = WaEnt09.ejercicio05;
        ejercicioDesc = WaEnt09.desc05;
        ejercicioGif = WaEnt09.gif05;
        ejercicioVideo = WaEnt09.video05;

        TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Highlights the ejer5 image, the marker for this step, with a red tint and a height of
        // 100 pixels.
        ImageView ejersize = (ImageView) vista.findViewById(R.id.ejer5);
        ejersize.setImageResource(R.drawable.ic_ejercicios);
        ejersize .setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejersize.getLayoutParams();
        params.height = 100;

        gifImageView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Final locals that the info click listener captures for the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout lq_next = (LinearLayout) vista.findViewById(R.id.info);
        lq_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the title, description, GIF and video under the keys
                // titulo, desc, gif and video.
                Intent viewIntent = new Intent(getContext(), DetailActCls.class);
                viewIntent.putExtra("titulo", titu);
                viewIntent.putExtra("desc",des);
                viewIntent.putExtra("gif",g );
                viewIntent.putExtra("video",v);

                startActivity(viewIntent);
            }
        });

        TextView pausa = (TextView) vista.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause does not hold a whole number.
        duration = Integer.parseInt(WaEnt09.timePause);
        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //Rotacion de la barra de progreso
        textView =(TextView)vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of 20 gives 20000 ms.
        long duracion = duration*1000;

        ImageView stop = (ImageView) vista.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause phrase is spoken only when voz is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAntes = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtAntes);
                }
            }
        });

        ImageView prev = (ImageView) vista.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name before switching to M4.
                    String prev = ejercicio0Name;
                    ttsManager.initQueue(prev);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = (ImageView) vista.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up first so the current countdown stops on its next tick rather than
                // keep updating views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sig = ejercicioName;
                    ttsManager.initQueue(sig);
                }
                // Skips the rest of the pause and loads M5 directly.
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAntes = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtAntes);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts down timeRemaining ms, so the display continues from the
                // value shown when the pause began.
                new CountDownTimer(timeRemaining,100 ) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // duration*10 is the number of ms per percent. For example, with
                            // duration 20, 8000 ms left gives 8000/200 = 40.
                            int progress =(int)((millisUntilFinished)/(duration*10));
                            progressBar.setProgress(progress);//El progreso
                            timeRemaining = millisUntilFinished;

                        } else {

                            // Once cancelled, this timer is not reused; continuar builds a fresh
                            // one.
                            cancel();

                        }
                    }
                    // Moves straight to M5 without the whistle or the spoken name that the first
                    // timer's finish plays.
                    @Override
                    public void onFinish() {
                        //THIS IS WHERE YOU'LL DO THE NAVIGATION
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        new CountDownTimer(duracion,100 ) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Progress starts at 100 with the full duration left and drops to 0, and the
                    // 180 degree rotation makes the bar shrink in the reversed direction.
                    int progress =(int)((millisUntilFinished)/(duration*10));
                    progressBar.setProgress(progress);//El progreso
                    timeRemaining = millisUntilFinished;

                } else {

                    cancel();

                }
            }
            @Override
            public void onFinish() {
                //THIS IS WHERE YOU'LL DO THE NAVIGATION
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle plays when pito is true or has never been stored.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sig = ejercicioName;
                    // Speaks the upcoming exercise's name as the rest ends.
                    ttsManager.initQueue(sig);
                }
                progressBar.setProgress(0);

                // The normal exit from this screen after an uninterrupted countdown.
                loadFragment(new M5());
            }
        }.start();



        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on return but leaves isPaused untouched, so a paused countdown still
        // waits for continuar.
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
        // Leaving the foreground pauses the countdown through the flag rather than by holding a
        // timer reference.
        isPaused = true;
    }

    //Función para cargar un nuevo Fragment

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fmanager = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fmanager.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement into content_main takes effect after this call returns, not during it.
        fragmentTransaction.commit(); // save the changes
    }

}
