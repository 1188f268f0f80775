/*
 * Drives the rest countdown ahead of exercise 11 of this day, taking the exercise's name,
 * description, animation and video, plus the pause length in seconds, from static fields of
 * Dia04ActTime. The countdown started in onCreateView and any timer started by the continue button
 * share the isPaused, isCanceled and timeRemaining fields, which pause, navigation and lifecycle
 * callbacks set. At the end of a countdown, or when the user steps left or right, loadFragment
 * replaces the host's content with M11 or M10. Spoken prompts depend on the "voz" preference and
 * the whistle on "pito", each defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P11 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, read aloud only on stepping back to M10; the
     * rest describe exercise 11.
     */
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicioDesc, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of any timer here; once either is true, that timer calls cancel() on
     * its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continuar starts its timer from this, and it is
     * 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04ActTime.ejercicio10;
        ejercicioName = Dia04ActTime.ejercicio11;
        ejercicioDesc = Dia04ActTime.desc11;
        ejercicioGif = Dia04ActTime.gif11;
        ejercicioVideo = Dia04ActTime.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioImageView = view.findViewById(R.id.ejer11);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with color_rojo_dark, highlighting the ejer11
        // slot.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        // Pixel height set on the existing LayoutParams before the first layout pass, which picks
        // it up without setLayoutParams.
        params.height = 100;

        // Variables para el intent
        final String title = ejercicioName;
        // Held in final locals so the anonymous listener can use them.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details stops the animation and pauses the countdown; returning does not
                // resume it, the continue button does.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as seconds; a value that is not an integer throws NumberFormatException before
        // the view is returned.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the end opposite its default.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in ms: 30 seconds gives 30000.
        final long millis = duration * 1000;

        ImageView ivPausa = view.findViewById(R.id.pausa);
        ivPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The last stored timeRemaining is left untouched so continuar can pick up from
                // it.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled makes the running timer stop at its next tick, so its
                // onFinish cannot later load M11 on top of M10.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the current timer before jumping ahead to exercise 11, whose
                // name is spoken.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Uses the remaining time from the last live tick; 8700 ms left starts a new 8700
                // ms timer showing "8".
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration×10 is the percent of the pause
                            // still left: duration 30 and 8700 ms gives 29.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only moves on to M11; the whistle and the spoken exercise name come from
                        // the first timer's onFinish.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Begins immediately with a 100 ms tick, which keeps the seconds text and bar current.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 29900 ms displays "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored only while running, so a pause keeps the most recent value.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays the whistle at the end of the pause unless "pito" is turned off.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // A late tick can leave the bar above 0, e.g. 600 ms left with duration 30 gives
                // 2, so it is zeroed before moving on.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart does not clear isPaused, so after returning from another screen the timer
        // remains stopped until continue.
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
        // Any trip away from this screen pauses the countdown at the next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the attached activity; calling this after detach would
     * make getActivity() return null. Without addToBackStack, Back does not reopen this screen.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
