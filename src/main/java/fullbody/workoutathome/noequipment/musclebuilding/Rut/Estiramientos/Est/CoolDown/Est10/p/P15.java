/*
 * Runs the rest period before the fifteenth cool-down exercise in CoolEnt10, using the same flow
 * as the screen before it. onCreateView loads the exercise's texts and GIF, registers the button
 * handlers and starts a countdown of CoolEnt10.timePause seconds. Ticks write the remaining time
 * to timeRemaining and to the timer text and progress bar. The handlers set isPaused or isCanceled
 * so that the live timer cancels itself. Finishing, left and right each replace the fragment
 * through loadFragment with M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Used only by the left button, which speaks this earlier entry's name.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences
            sharedPref;

    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared by the initial and resumed timers; they poll it each tick instead of being cancelled
     * directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Keeps the remaining milliseconds from the latest live tick, which is the starting point for
     * continuar.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 14 is the previous step and entry 15 is the exercise shown and announced here.
        ejercicio0Name = CoolEnt10.ejercicio14;
        ejercicioName = CoolEnt10.ejercicio15;
        ejercicioDesc = CoolEnt10.desc15;
        ejercicioGif = CoolEnt10.gif15;
        ejercicioVideo = CoolEnt10.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView =  view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Raw pixel height applied before layout, so its physical size varies by device density.
        params.height = 100;

        final String titulo = ejercicioName;
        final String desc =ejercicioDesc;
        final String gif = ejercicioGif;
        final String video =ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The info screen pauses the rest timer, and returning from it does not restart
                // it.
                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a value that is not an integer string makes parseInt throw.
        duration = Integer.parseInt(CoolEnt10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Ten seconds of rest, for example, gives a 10 000 ms countdown ticking every 100 ms.
        final long millisInFuture = duration*1000;

        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice feedback defaults to on when the "voz" key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String StrVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(StrVoz);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the live timer so it cannot fire onFinish and load M15 after navigating
                // away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String newText = ejercicio0Name;

                    ttsManager.initQueue(newText);
                }

                // Back navigation returns to M14 and says the previous exercise's name.
                loadFragment(new M14());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String newText = ejercicioName;

                    ttsManager.initQueue(newText);
                }

                // Skipping the rest goes straight to M15 and announces this exercise.
                loadFragment(new M15());
            }
        });

        ImageView imageView3 = view.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String StrVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(StrVoz);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Copies the saved remainder into a new timer; the old timer has already cancelled
                // itself.
                long temp = timeRemaining;
                new CountDownTimer(temp, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 9 000 ms left, 9 000 / 300 = 30, so the bar
                            // value falls linearly from 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Ends by loading M15 only, without the whistle or spoken name that the first
                    // timer's onFinish gives.
                    public void onFinish() {

                        loadFragment(new M15());
                    }
                }.start();

            }
        });


        // Countdown of the rest period before the next exercise
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                // The cancel takes effect at the next 100 ms tick, so the display freezes at the
                // last value it wrote.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The whistle is on by default and is controlled by the "pito" preference.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String newText = ejercicioName;

                    ttsManager.initQueue(newText);
                }
                // Sets the bar to zero, since integer division can leave it above zero after the
                // last tick.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return view;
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
        // Backgrounding the app pauses the countdown permanently; onStart only restarts the GIF
        // animation.
        isPaused = true;
    }

    /**
     * Replaces the content_main container's fragment and commits without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
