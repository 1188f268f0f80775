/*
 * Works like the rest screen before it, one step later. It reads the ejercicio04, desc04, gif04
 * and video04 fields from Ent10Act, highlights the ejer4 marker, and hands over to M4 when the
 * countdown ends. The countdown still lasts Ent10Act.timePause seconds. It is stopped only through
 * the isPaused and isCanceled flags, which the running timer checks and acts on at its next tick.
 * Continue resumes from timeRemaining, the left arrow goes back to M3, and the right arrow skips
 * ahead to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M4;

public class P4 extends Fragment {

    private TextView textView;
    /**
     * Seconds of rest taken from Ent10Act.timePause; it is the divisor for the progress
     * calculation in both timers.
     */
    private int duration;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Name of the exercise before this rest; the left arrow speaks it when it returns to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Read only inside the timers' onTick, so any listener that sets these flags stops the
     * countdown one tick later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last observed milliseconds left; starts at 0, and the continue button uses it as the length
     * of the resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent10Act.ejercicio03;
        ejercicioName = Ent10Act.ejercicio04;
        ejercicioDesc = Ent10Act.desc04;
        ejercicioGif = Ent10Act.gif04;
        ejercicioVideo = Ent10Act.video04;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels on the layout params to mark this step's icon in the
        // sequence.
        imageView.getLayoutParams().height = 100;


        // Copies of the fields for the info listener, so it passes the values loaded above to the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses both the GIF and the countdown before opening details; coming back
                // restarts only the animation.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView descansoText = view.findViewById(R.id.textPausa);
        descansoText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Ent10Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the decreasing progress drains from the other side of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "15" gives a 15000 ms countdown.
        long durationInMilliseconds = duration * 1000;


        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default; only an explicit false stored under "voz" silences it.
                if(sharedPref.getBoolean("voz", true)){
                    String word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the old timer cancels itself on its
                // next tick and never reaches onFinish to push M4 over the new fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicio0Name;
                    ttsManager.initQueue(word);
                }
                Fragment fr = new M3();
                loadFragment(fr);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicioName;
                    ttsManager.initQueue(word);
                }
                Fragment fr = new M4();
                loadFragment(fr);
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A resume right after onCreateView, before any tick has run, starts from 0 ms.
                long durationreanudar = timeRemaining;
                new CountDownTimer(durationreanudar, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: 40 s of rest with 10000 ms left gives 10000 / 400 = 25, a
                            // quarter of the full 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This resumed timer ends without the whistle or the spoken name; it only
                        // loads M4.
                        Fragment fr = new M4();
                        loadFragment(fr);


                    }
                }.start();
            }
        });

        // First countdown, started in onCreateView; it refreshes the text and bar on each tick
        // until it finishes or sees a set flag.
        new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // The whistle is tied to the "pito" preference, which defaults to true; the next
                // exercise's name is spoken afterward under "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicioName;
                    ttsManager.initQueue(word);
                }

                // Sets the bar to empty, since the last tick may leave a small leftover value.
                progressBar.setProgress(0);

                Fragment fr = new M4();
                loadFragment(fr);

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
        // The countdown stops when the fragment pauses, and it only restarts through the continue
        // button.
        isPaused = true;
    }


    /**
     * Replaces whatever is shown in content_main with the given fragment; it calls getActivity()
     * without a check, so it needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fmanager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
