/*
 * Shows the rest countdown before exercise 14 of the M2_1Activity routine, then hands over to the
 * M14 fragment. onCreateView copies the exercise data from static fields of M2_1Activity, fills
 * the shared pause layout and starts a countdown of timePause seconds that ticks every 100 ms.
 * Pause, skip, info and onPause never stop a timer directly: they set isPaused or isCanceled, and
 * the running timer cancels itself on its next tick. Continue starts a fresh timer from
 * timeRemaining. Voice prompts and the whistle depend on the "voz" and "pito" preferences, which
 * count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise, spoken when the back arrow returns to M13; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView ;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Shared by every timer built here: a tick that sees either flag set cancels its own timer, so
     * these flags are the only way a countdown stops.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; continue resumes from this value, and it is 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds; a resume keeps it unchanged, so progress is always measured
     * against the full rest.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // M2_1Activity must have filled these static fields before this fragment is created.
        ejercicio0Name = M2_1Activity.ejercicio13;
        ejercicioName = M2_1Activity.ejercicio14;
        ejercicioDesc = M2_1Activity.desc14;
        ejercicioGif = M2_1Activity.gif14;
        ejercicioVideo = M2_1Activity.video14;


        TextView ejerciicioTitulo = rootView.findViewById(R.id.titulo);
        ejerciicioTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this step in the routine strip with a red tint and sets its height to 100 pixels.
        ImageView imageViewejer = rootView.findViewById(R.id.ejer14);
        imageViewejer.setImageResource(R.drawable.ic_ejercicios);
        imageViewejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewejer.getLayoutParams().height = 100;


        // The info listener captures these final copies, so the detail screen gets the values as
        // they were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjer = rootView.findViewById(R.id.info);
        infoEjer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen also pauses the countdown; it only resumes
                        // when continue is tapped.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc",des);
                        intent.putExtra("gif",g);
                        intent.putExtra("video",v);
                        startActivity(intent);
                    }
                });

        TextView textViewPreparate = rootView.findViewById(R.id.textPausa);
        textViewPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; "30" gives a 30 second rest, so durationMillis is 30000.
        duration = Integer.parseInt(M2_1Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                // The GIF stops at once, while the countdown stops at its next tick when it sees
                // isPaused.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringSn);
                }
            }
        });

        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before leaving, so the running countdown cancels itself
                // instead of reaching onFinish and replacing the screen again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = ejercicio0Name;
                    ttsManager.initQueue(stringSn);
                }
                loadFragment(new M13());
            }
        });

        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping speaks the upcoming exercise and goes straight to M14 without the
                    // whistle.
                    String stringSn = ejercicioName;
                    ttsManager.initQueue(stringSn);
                }
                loadFragment(new M14());
            }
        });


        //CONTINUAR CUENTA ATRÁS
        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);

        imageViewContinuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringSn);
                }

                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // The earlier timer has already cancelled itself, so this one continues from the
                // saved value: pausing at 12400 ms resumes with 12400 ms left.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView si la cuenta atrás no está pausada ni cancelada
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar si la cuenta atrás no está pausada ni cancelada
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining milliseconds divided by duration*10, which
                            // gives a 0 to 100 share of the full rest: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en milisegundos si la cuenta atrás no está pausada ni cancelada
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    // Unlike the first countdown, a resumed one finishes with no whistle or
                    // speech; it only replaces the screen with M14.
                    public void onFinish() {

                        loadFragment(new M14());
                    }
                };
                // No reference to this timer is kept, so only the two flags can stop it.
                timer.start();
            }
        });

        //DURACIÓN CUENTA ATRÁS
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            // The seconds label uses integer division, so 4900 ms left shows 4.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView si la cuenta atrás no está pausada ni cancelada
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar si la cuenta atrás no está pausada ni cancelada
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en milisegundos si la cuenta atrás no está pausada ni cancelada
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }

            }

            public void onFinish() {
                // The whistle plays if "pito" is true or unset; then the upcoming exercise is
                // announced if voice is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = ejercicioName;
                    ttsManager.initQueue(stringSn);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        // One full-length countdown starts each time the view is created.
        timer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is tapped.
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
        // Leaving the screen makes the countdown cancel itself on its next tick, so the rest
        // cannot run out in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so calling this after
        // detachment would throw.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
