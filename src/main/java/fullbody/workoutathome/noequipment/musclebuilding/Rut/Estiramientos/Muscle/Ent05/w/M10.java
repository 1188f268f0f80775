/*
 * Runs one timed exercise step as a fragment. onCreateView reads the tenth exercise's title,
 * description, GIF and video from static fields of M05Act and shows them. It then starts a
 * countdown of M05Act.timeSerie seconds that drives a text counter and a progress bar. Every tick
 * reads the shared flags isPaused and isCanceled, so the pause, info and arrow buttons, and
 * onPause, stop the timer by setting those flags rather than by holding a timer reference. When
 * the countdown finishes, or the right arrow is pressed, the fragment replaces itself with P11;
 * the left arrow loads P10. Whistle and speech follow the "pito" and "voz" preferences, which
 * count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from M05Act.timeSerie; it also sets the scale for
     * the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each tick of whichever timer is running reads these two flags, and the timer cancels itself
     * on the first tick that sees either set, so stopping happens up to one 100 ms tick late.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar starts a new timer from this value,
     * and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video,ejercicioNext;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // M05Act must fill these static fields before this fragment is created; ejercicio11 is
        // used only to announce the step that follows.
        ejercicio = M05Act.ejercicio10;
        desc = M05Act.desc10;
        gif = M05Act.gif10;
        video = M05Act.video10;
        ejercicioNext = M05Act.ejercicio11;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        // Find the GifImageView in the layout
        gifImageView = view.findViewById(R.id.gifImageView);

// Load the GIF with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Local copies let the info click listener capture them, since anonymous classes can only
        // capture effectively final locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image = view.findViewById(R.id.ejer10);
        int resourceId = R.drawable.ic_tool_8;
        image.setImageResource(resourceId);

        // Actualiza el alto de la ImageView después de cambiar la imagen
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px on every screen density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Intento de redirigir a otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // countdown cannot finish while the detail screen is open; the user resumes with
                // continuar.
                isPaused = true;
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, and the view is
        // never returned.
        duration = Integer.parseInt(M05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer cancelled itself, so a new one starts from the saved remaining
                // time and the counter and bar pick up where they stopped. Example: paused at
                // 12400 ms with duration 30, the new timer starts at 12400 and the bar resumes at
                // 41.
                long actualTime = timeRemaining;

                new CountDownTimer(actualTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressMax = duration * 10;
                            progressBar.setProgress((int)(millisUntilFinished / progressMax));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "resume" cue is spoken only when the "voz" preference is on, and getBoolean
                // treats a missing key as true.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so any later tick of the running timer
                // cancels it instead of updating this replaced fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pre = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // Repeats this exercise's name, prefixed by the pausa string, then goes back
                    // to P10.
                    ttsManager.initQueue(pre + text);
                }
                Fragment siguinteFragment = new P10();
                loadFragment(siguinteFragment);
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer the same way as the left arrow, then announces and loads the
                // next step. This is what onCountdownFinish does, minus the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pre = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(pre + text);
                }
                Fragment siguinteFragment = new P11();
                loadFragment(siguinteFragment);
            }
        });


        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The bar's value falls toward 0, so rotating it 180 degrees mirrors it and its filled
        // part shrinks from the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before onCreateView returns and before
        // the timer starts, so it exists by the time any click or timer callback uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed in int before widening to long; a value of 30 gives 30000 ms.
        long millisInFuture = duration*1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining milliseconds to 100 down to 0. With duration 30, progressMax
                    // is 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                    int progressMax = duration * 10;
                    progressBar.setProgress((int)(millisUntilFinished / progressMax));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it again.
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
        // Only the flag is set: the timer stops on its next tick, and nothing restarts it on
        // resume, so the user must press continuar.
        isPaused = true; // Pause the countdown timer
    }

    /**
     * Called from onFinish of either timer. It zeroes the bar, whistles if "pito" is on, speaks
     * the next exercise if "voz" is on, then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String pre = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(pre + text);
        }

        Fragment nextFragment = new P11();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached. commit() schedules the replace in R.id.content_main rather than doing it at
        // once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
