/*
 * Runs one timed cool-down stretch. It takes the eighth exercise's title, description, GIF and
 * video from CoolEnt09, then counts down CoolEnt09.timeSerie seconds on a text view and a rotated
 * progress bar. When the count ends it moves on to P9. The isPaused and isCanceled flags are
 * shared by every running countdown, which checks them on each tick and cancels itself, so buttons
 * and lifecycle callbacks stop the count just by setting them. timeRemaining carries the last
 * ticked value so the continue button can start a new countdown from there. Left opens P8, while
 * right and the finished countdown open P9, and TTSManager speaks a cue when the voz preference is
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P9;

public class M8 extends Fragment {


    private TTSManager ttsManager = null;

    private ProgressBar progressBar;


    private TextView textView;

    /**
     * Set by pause, the info panel, navigation and onPause; the timer is never stopped directly,
     * it cancels itself on the next tick that sees this flag.
     */
    private boolean isPaused = false;

    /**
     * Set only when navigating away, so the old timer cannot update this view or run
     * onCountdownFinish after another fragment replaces it; continue clears it again.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    String desc, ejercicio, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;



    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts a new countdown
     * from this value, and it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    /**
     * Full exercise length in seconds; it stays fixed across pauses so the progress formula keeps
     * measuring against the whole length after a resume.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // The ninth exercise's name is read as well, for the spoken cue when moving forward.
        ejercicio = CoolEnt09.ejercicio08;
        desc = CoolEnt09.desc08;
        gif = CoolEnt09.gif08;
        video = CoolEnt09.video08;
        ejercicioNext = CoolEnt09.ejercicio09;
        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Shows icon ic_tool_8 in the ejer8 slot with its layout height set to 100 pixels.
        ImageView im = (ImageView) view.findViewById(R.id.ejer8);
        im.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = im.getLayoutParams();
        params.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening details pauses the count but leaves isCanceled false, so continue can resume
        // from timeRemaining after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Obtain shared preferences if available
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        duration = Integer.parseInt(CoolEnt09.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long newDuration = timeRemaining;
                // Starts a fresh countdown for only the remaining time; progress still divides by
                // the full duration, so with duration 30 and 12000 ms left the bar resumes at
                // 12000 / 300 = 40.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Continue Instructions in progress
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak instructions using TTS
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause instructions
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak instructions using TTS
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only the flag changes here; the running timer cancels at its next tick and
                // timeRemaining keeps its last value for continue.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speak instructions using TTS
                    String text = getResources().getString(R.string.pausa);
                    String ejercici = ejercicio;
                    // The pausa text and the exercise name are joined directly, with no separator
                    // added.
                    ttsManager.initQueue(text + ejercici);
                }

                Fragment fragment = new P8();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speak instructions using TTS
                    String text = getResources().getString(R.string.pausa);
                    // Right announces the next exercise and opens P9, the same step a finished
                    // countdown takes.
                    String ejercici = ejercicioNext;
                    ttsManager.initQueue(text + ejercici);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        // Found before the first countdown starts, since every tick writes to this bar and to the
        // timer text; the 180 degree rotation mirrors the bar so its fill shrinks toward the
        // opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Initialize TTSManager
        ttsManager = new TTSManager();
        // TTS is ready before any countdown or button can queue speech.
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 gives 30000.
        long duration_total = duration * 1000;
        new CountDownTimer(duration_total, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el valor actual del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives the remaining share in percent: with
                    // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante cuando se pausa o cancela la cuenta regresiva
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausa o cancela la cuenta regresiva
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
        // The animation restarts whenever the fragment becomes visible, but the countdown does
        // not; isPaused is not cleared here.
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
        // Leaving the screen pauses the count as well as the animation, and the user must press
        // continue to resume.
        isPaused = true;
    }


    /**
     * Called from onFinish of whichever countdown reaches zero: empties the bar, whistles when
     * pito is true (default true), announces the next exercise and replaces this fragment with P9.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva finaliza
        progressBar.setProgress(0);

        // Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voz Instruction
        if (sharedPref.getBoolean("voz", true)) {
            // Speak instructions using TTS
            String text = getResources().getString(R.string.pausa);
            String ejercici = ejercicioNext;
            ttsManager.initQueue(text + ejercici);
        }


        Fragment fragment = new P9();
        loadFragment(fragment);
    }





    /**
     * Replaces whatever is in content_main of the host activity without adding to the back stack,
     * so back does not return to this exercise; the fragment must still be attached, since
     * getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
