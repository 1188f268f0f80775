/*
 * Shows a timed "get ready" rest screen for the exercise held in Dia03ActTime's 02 fields, then
 * replaces itself with M2. onCreateView fills in the title, GIF and icon, parses the pause length
 * from Dia03ActTime.timePause, and starts a 100 ms CountDownTimer. That timer writes the whole
 * seconds left and a progress value, and saves the remaining milliseconds in timeRemaining. The
 * pause, info, back and next controls, like onPause, only raise the isPaused or isCanceled flags;
 * the running timer checks those flags on each tick and cancels itself. Play clears the flags and
 * starts a new timer from timeRemaining, and every move to M1 or M2 goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the name of exercise 01, which is spoken when the back control is used;
     * the other four fields describe exercise 02.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private int duration;
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; play restarts from this value, and
     * it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Infla el layout para este fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        ejercicio0Name = Dia03ActTime.ejercicio01;

        ejercicioName = Dia03ActTime.ejercicio02;
        ejercicioDesc = Dia03ActTime.desc02;
        ejercicioGif = Dia03ActTime.gif02;
        ejercicioVideo = Dia03ActTime.video02;

        textViewTitulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView2 = rootView.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colors with color_rojo_dark.
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView2.getLayoutParams();
        // Cambia la altura del ImageView a tus nuevas medidas
        params.height = 100;
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String urlGif = ejercicioGif;
        final String urlVideo = ejercicioVideo;
        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown; on return only
                // the play control resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);

                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; a non-numeric string makes parseInt throw
        // NumberFormatException, so no view is created.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms for the first countdown.
        long totalTimeMillis = duration * 1000;
        //pausar
        final ImageView pausa1 = rootView.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken cues play unless that preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }

            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of reaching onFinish and loading M2 on top of the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 01's name before this screen is swapped for M1.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        //proximo fragment
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });


        // get play
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming depends on the last tick having stored the time left; the old timer
                // stopped itself once it saw isPaused.
                long remainingTime = timeRemaining; // Obtener el tiempo restante guardado
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // duration * 10 is one percent of the total in milliseconds, so with
                            // duration 30 and 15000 ms left the value is 15000 / 300 = 50, falling
                            // from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown that finishes after a resume goes straight to M2, without
                        // the whistle or the spoken name that the first timer gives.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts while the view is still being built, before onStart starts
        // the GIF.
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read only here, so a pause or a navigation takes effect at the
                // next 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Acción a realizar cuando el temporizador haya terminado
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" also defaults to true and controls the whistle that marks the end of
                    // the rest.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared because the last tick before finishing can leave a small
                // nonzero value.
                progressBar.setProgress(0); // Vaciar la barra de progreso
                // Cargar el nuevo fragmento
                loadFragment(new M2());
            }
        }.start();

        return  rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // The flag stops the countdown at its next tick; nothing in onStart restarts it, so only
        // the play control resumes it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; it calls
     * getActivity() directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement; it does not run it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
