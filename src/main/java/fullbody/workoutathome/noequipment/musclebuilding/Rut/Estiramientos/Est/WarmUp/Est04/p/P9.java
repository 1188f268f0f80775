/*
 * Runs the countdown pause screen for entry 09 of WaEnt04, taking the title, description, GIF and
 * video from WaEnt04's static fields and the pause length from WaEnt04.timePause. A timer created
 * in onCreateView ticks every 100 ms, writes the whole seconds left and a 100-to-0 progress value
 * to the views, and saves the remaining milliseconds in timeRemaining. Pausing, opening the
 * details, moving left or right, and onPause all stop it indirectly by raising isPaused or
 * isCanceled, which the next tick reads. Continuar lowers both flags and starts a second timer
 * from the saved time. Either timer loads M9 into content_main when it finishes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Written by the handlers and onPause, read on each tick of both timers.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs; continuar resumes from this value, which is 0 if no tick
     * has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is entry 08, spoken when the left button goes back to M8; the remaining
        // fields are entry 09, displayed on this screen.
        ejercicio0Name = WaEnt04.ejercicio08;
        ejercicioName = WaEnt04.ejercicio09;
        ejercicioDesc = WaEnt04.desc09;
        ejercicioGif = WaEnt04.gif09;
        ejercicioVideo = WaEnt04.video09;


        final TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this) //Glide lo necesitamos para mostrar el gif.
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView ejercicios = view.findViewById(R.id.ejer9);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The ejer9 image gets the color_rojo_dark tint and a layout height of 100, measured in
        // pixels.
        ejercicios.getLayoutParams().height = 100;

        // Captured as finals by the info listener, so the intent carries the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details pauses the countdown through isPaused, so it does not carry
                // on behind DetailActCls; continuar has to be pressed to restart it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds a whole number of seconds as a
        // decimal string.
        duration = Integer.parseInt(WaEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the draining bar shrink from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, duration 45 gives 45000 ms.
        final long milliseconds = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" is read with a default of true, so speech stays on unless the preference
                // is false.
                if (sharedPref.getBoolean("voz", true)){
                    final String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        // Boton left.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising isCanceled along with isPaused before loading M8 makes a running
                // countdown cancel on its next tick rather than keep writing to this fragment's
                // views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    final String sBtnLeft = ejercicio0Name;
                    ttsManager.initQueue(sBtnLeft);
                }
                loadFragment(new M8());
            }
        });

        // Boton right.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String sBtnRight = ejercicioName;
                    ttsManager.initQueue(sBtnRight);
                }
                loadFragment(new M9());
            }
        });

        // Boton continuar.
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    final String stringC = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringC);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Frozen at click time, so the new timer starts where the last tick stopped: a
                // pause at 8300 ms resumes with 8300 ms left.
                final long timeRemainingOnClick = timeRemaining;

                // Its ticks match the first timer's, but on finish it goes straight to M9, with no
                // whistle and no spoken name.
                new CountDownTimer(timeRemainingOnClick, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Without a reference to either timer, the handlers stop it only through
                        // these two flags.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10, one hundredth of the total ms, maps the
                            // remaining time onto 100 down to 0. With duration 45 and 9000 ms
                            // left, 9000 / 450 = 20, and the label reads 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it is turned off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to 0 explicitly because the final tick may leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by isPaused waits for continuar.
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
        // isPaused halts the countdown whenever the fragment is paused, such as when the detail
        // activity comes to the front.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's R.id.content_main for the given fragment; commit() queues the
        // change instead of applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
