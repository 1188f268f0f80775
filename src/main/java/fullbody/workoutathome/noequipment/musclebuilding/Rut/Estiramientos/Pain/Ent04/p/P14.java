/*
 * Shows the rest countdown before exercise 14 of the PainEnt04 routine, then moves on to M14.
 * onCreateView reads the exercise texts, GIF and rest seconds from static fields of PainEnt04,
 * wires the buttons and starts a countdown. Every timer and button shares the isPaused, isCanceled
 * and timeRemaining fields. Pausing only raises a flag, so the running timer cancels itself on its
 * next tick, and continuing starts a fresh timer from the last stored time. The left and right
 * buttons stop the countdown and replace this fragment with M13 or M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M14;

public class P14 extends Fragment {

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from PainEnt04.timePause; it is also the divisor that turns
     * remaining milliseconds into a percentage.
     */
    private int duration;
    //cronometro
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Timers keep no reference to themselves here; instead each tick polls these two flags, and
     * either one being true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue button restarts from this
     * value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the exercise just done, 14 the one this rest leads into.
        ejercicio0Name = PainEnt04.ejercicio13;
        ejercicioName = PainEnt04.ejercicio14;
        ejercicioDesc = PainEnt04.desc14;
        ejercicioGif = PainEnt04.gif14;
        ejercicioVideo = PainEnt04.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer14 view with the exercise icon tinted dark red; the height is in pixels
        // and is set before the view is first laid out.
        ImageView ej = view.findViewById(R.id.ejer14);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Local copies that the info click lambda captures and passes as extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(v1 -> {
            // Opening the detail screen also pauses, so the countdown stops on its next tick
            // instead of finishing in the background.
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String s = PainEnt04.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(s);

        //CRONOMETRO
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, which is fed the percent of time remaining, drains
        // toward the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Every spoken cue below goes through this manager's initQueue and is gated by the "voz"
        // preference, which defaults to on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //TIEMPO de descanso
        long timeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the countdown sees it on its next tick, about 100 ms later,
        // and cancels while timeRemaining keeps the previous tick's value.
        pausa.setOnClickListener(v13 -> {
            gifImageView.stopAnimation();
            isPaused = true;

            if (sharedPref.getBoolean("voz", true)) {
                String string = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(string);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v12 -> {
            // Setting both flags makes the running countdown cancel itself on its next tick rather
            // than run on to load M14.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String string = ejercicio0Name;
                ttsManager.initQueue(string);
            }

            // Going back loads M13 and announces the previous exercise's name.
            Fragment phoneFragment = new M13();
            loadFragment(phoneFragment);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v14 -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String string = ejercicioName;
                ttsManager.initQueue(string);
            }

            // Skipping the rest goes straight to M14.
            Fragment phoneFragment = new M14();
            loadFragment(phoneFragment);
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming clears both flags before starting a new timer from timeRemaining, so the new
        // timer's ticks are not cancelled.
        continuar.setOnClickListener(v15 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String string = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(string);
            }
            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long l) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        //Codigo cronometro
                        String v = String.valueOf(l / 1000);
                        textView.setText(v);
                        //ACTUALIZAR progress on tick
                        int progress = (int) (l / (duration * 10));
                        // l / (duration * 10) converts milliseconds left into percent left: with
                        // duration 30, l = 15000 gives 15000 / 300 = 50.
                        progressBar.setProgress(progress);
                        // Stored last, so a later resume starts from this tick's time.
                        timeRemaining = l;
                    }
                }

                @Override
                public void onFinish() {
                    // Unlike the first countdown's finish, this path gives no whistle or spoken
                    // name; it only moves on to M14.
                    Fragment phoneFragment = new M14();
                    loadFragment(phoneFragment);
                }
            }.start();
        });

        //CRONOMETRO
        new CountDownTimer(timeInMillis, 100) {
            // The initial countdown starts as soon as the view is built and runs timeInMillis,
            // duration × 1000 (30 s gives 30000 ms), ticking every 100 ms with the same logic as
            // the resumed one.
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //Codigo cronometro
                    String v = String.valueOf(l / 1000);
                    textView.setText(v);
                    //ACTUALIZAR progress on tick
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // Two optional cues: "pito" gates the whistle and "voz" the spoken name of
                // exercise 14, each defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    //campan
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                // Sets the bar to 0 explicitly rather than relying on the value from the last
                // tick.
                progressBar.setProgress(0);

                Fragment phoneFragment = new M14();
                loadFragment(phoneFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it.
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
        // Leaving the screen also pauses the countdown, and it stays paused until the continue
        // button is pressed, since onStart restarts only the GIF.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one, without adding to the back
     * stack; getActivity() is used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
