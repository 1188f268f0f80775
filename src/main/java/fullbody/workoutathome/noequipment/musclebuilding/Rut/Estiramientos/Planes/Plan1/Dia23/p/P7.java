/*
 * Runs the rest countdown shown before the Dia23 entries ending in 07, taking that entry's name,
 * description, gif and video, plus the 06 name, from static fields of Dia23. onCreateView fills
 * the layout and starts a countdown of Dia23.timePause seconds at 100 ms ticks, updating the
 * seconds label and a rotated progress bar. The isPaused and isCanceled flags are shared by the
 * buttons, onPause and the timers, and a timer stops itself on the first tick that finds either
 * flag set. continuar clears the flags and starts a new timer from timeRemaining, and leaving the
 * screen always goes through loadFragment, which puts M6 or M7 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The timers only read these flags; setting either one is the sole way to stop a countdown,
     * and the stop takes effect on its next tick.
     */
    private boolean isPaused = false, isCanceled = false;
    private int duration;
    String ejercicio0Name, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicioName;
    private GifImageView gifImageView;
    /**
     * Holds the milliseconds left at the last unpaused tick and is the starting length for the
     * timer built in continuar; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        // The 06 name is kept only for the spoken cue on the left button; the remaining fields
        // describe the 07 entry that follows this pause.
        ejercicio0Name = Dia23.ejercicio06;
        ejercicioName = Dia23.ejercicio07;
        ejercicioDesc = Dia23.desc07;
        ejercicioGif = Dia23.gif07;
        ejercicioVideo = Dia23.video07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif named by ejercicioGif is loaded through Glide, and its animation is then started
        // and stopped by the button handlers and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView e = (ImageView) view.findViewById(R.id.ejer7);
        e.setImageResource(R.drawable.ic_ejercicios);
        e.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights ejer7: the icon is set, tinted color_rojo_dark with SRC_IN, and given a fixed
        // height of 100 pixels.
        e.getLayoutParams().height = 100;

        // The anonymous listener captures these final copies of the fields as they stand here.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the gif and the countdown; onStart later restarts the gif
                // only, so the count waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView sn_preparate = view.findViewById(R.id.textPausa);
        sn_preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric Dia23.timePause makes Integer.parseInt throw NumberFormatException before
        // the view is returned.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // With a 180-degree rotation, the bar's fill runs from the opposite side as the progress
        // value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 45 gives timeMillis 45000, counted down in steps of about 100 ms.
        final long intervalMillis = 100, timeMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true when no value is stored, and "pito" later does the same,
                // so both cues are on by default.
                if (sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick and stops touching the views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // A new timer is built from timeRemaining, because the earlier one cancelled
                // itself once isPaused was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, intervalMillis){
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // The percentage matches the first timer's: with duration 45 and l at
                            // 9000, p = 9000 / 450 = 20.
                            int p = (int) (l / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = l;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing here only loads M7, without the whistle, speech or bar reset
                        // that the first timer's onFinish performs.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        new CountDownTimer(timeMillis, intervalMillis){
            @Override
            public void onTick(long l) {
                // Views change only while neither flag is set, and timeRemaining is saved on each
                // such tick so a later resume starts from there.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // remaining time as a percentage of the whole pause
                    int p = (int) (l / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = l;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the full pause runs out, the whistle sounds if "pito" is on, the 07 name is
                // spoken if "voz" is on, and the bar is set to 0 before M7 is loaded.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes whenever the fragment is shown again, while the countdown keeps whatever
        // paused state it had.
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
        // Going to the background also pauses the countdown; nothing in onStart clears the flag,
        // so only continuar resumes it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment){
        // Needs an attached activity because it calls getActivity(); the replace takes this
        // fragment out of content_main, and commit only schedules the transaction.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
