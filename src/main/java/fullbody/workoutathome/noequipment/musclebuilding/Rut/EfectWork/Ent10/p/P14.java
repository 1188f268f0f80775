/*
 * Runs the rest pause before the exercise held in Ent10Act's ejercicio14, desc14, gif14 and
 * video14 fields, showing its title, animated GIF and highlighted marker. The countdown started in
 * onCreateView updates the seconds label, progress bar and timeRemaining every 100 ms and, when it
 * runs out, replaces the content area with an M14 fragment. Timers are never stored; the click
 * handlers and onPause stop them through the isPaused and isCanceled flags, checked on every tick.
 * Continue resumes from timeRemaining with a new timer, while the arrows leave at once for M13 or
 * M14.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause and lowered only by continue; any running
     * timer that sees it set calls cancel() on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Remaining milliseconds as of the last tick that was not stopped; continue counts down from
     * this, and it is still 0 if stopping came before the first tick.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Inflates the pause layout, fills in exercise data, attaches the button handlers and starts
     * the countdown; a non-integer timePause makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent10Act.ejercicio13;
        ejercicioName = Ent10Act.ejercicio14;
        ejercicioDesc = Ent10Act.desc14;
        ejercicioGif = Ent10Act.gif14;
        ejercicioVideo = Ent10Act.video14;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marcar el ejercicio actual
        ImageView imageView;
        // Highlights this exercise's marker: SRC_IN tints just the icon's shape dark red, and the
        // height becomes 100 pixels.
        imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing details freezes both the GIF and the countdown until continue is tapped.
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

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Supplies the "voz" and "pito" switches that gate speech and the whistle, both defaulting
        // to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Ent10Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown is not cancelled here directly; its next tick, within 100 ms, sees
                // the flag and cancels.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the old timer cancel on its next tick, so its onFinish
                // cannot load M14 over the M13 chosen here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared after the prompt so the new timer's ticks do not cancel
                // it straight away.
                if (sharedPref.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from what was left, not the full pause: with 8700 ms recorded, the new
                // timer runs for 8700 ms.
                long durationInMillis = timeRemaining;

                new CountDownTimer(durationInMillis, 100) {
                    @Override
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

                    // This resumed timer ends silently, with no whistle or spoken name, before
                    // loading M14.
                    @Override
                    public void onFinish() {

                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Temporizador principal
        new CountDownTimer(durationInMillis, 100) {

            // Every tick either cancels when a flag is set or shows whole seconds left, rounded
            // down (4999 ms shows 4), and stores timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Turns time left into a percentage of the pause: for 20 s, 20000 / 200 = 100
                    // at the start and 5000 / 200 = 25 near the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            // When time runs out it whistles and announces the exercise if enabled, clears the bar
            // and loads M14.
            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());

            }
        }.start();

        return v;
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

    /**
     * Pausing the fragment also stops the countdown, which stays stopped after returning until
     * continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the activity's content_main container to the given fragment without adding the
     * transaction to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
