/*
 * Runs the rest countdown that comes before exercise 2 of the Ent05 routine, showing that
 * exercise's name and GIF beside a progress bar that drains as time runs out. onCreateView copies
 * the exercise data from static fields of Ent05Act, attaches handlers to the info, pause, left,
 * right and continue buttons, and starts a timer of Ent05Act.timePause seconds. Handlers and
 * timers communicate only through isPaused, isCanceled and timeRemaining: a set flag makes the
 * active timer cancel itself, and continue builds a new timer from the stored remainder. A
 * finished countdown calls loadFragment with M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M2;

public class P2 extends Fragment {

    /**
     * Seconds of rest taken from Ent05Act.timePause; the progress formula also divides by it.
     */
    private int duration;
    private TextView countdownTextView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Checked by both timers on every tick; raised by pause, info, left, right and onPause, and
     * cleared only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the latest tick; continue starts its timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise 01, spoken when the left button returns to M1.
        ejercicio0Name = Ent05Act.ejercicio01;

        ejercicioName = Ent05Act.ejercicio02;
        ejercicioDesc = Ent05Act.desc02;
        ejercicioGif = Ent05Act.gif02;
        ejercicioVideo = Ent05Act.video02;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels, so the marked icon is 100 pixels high on every screen density.
        layoutParams.height = 100 ;
        imageView.getLayoutParams().height = layoutParams.height;

        // Snapshots captured by the info listener below, passed on as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen also halts the countdown, since isPaused makes the
                // timer cancel on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls reads the exercise from the extras "titulo", "desc", "gif" and
                // "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);


            }
        });

        TextView labelTextView = view.findViewById(R.id.textPausa);
        labelTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Ent05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);

        countdownTextView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30 * 1000 = 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly; it notices isPaused on its next tick,
                // within about 100 ms.
                gifImageView.stopAnimation();
                isPaused = true;

                // The spoken cue depends on the "voz" preference, which counts as true when unset.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running countdown on its next tick before M1 takes over the
                // screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M1());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // Jumps straight to M2 without waiting for the countdown.
                loadFragment(new M2());


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

                gifImageView.startAnimation();
                // Cleared before starting the new timer, or its first tick would see the old flags
                // and cancel it.
                isPaused = false;
                isCanceled = false;

                // The resumed countdown continues from the last tick's value rather than from the
                // full duration.
                long remainingMillis = P2.this.timeRemaining;

                new CountDownTimer(remainingMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by truncating division: 12900 ms shows as 12.
                            countdownTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest left: millis / (duration * 10) equals millis *
                            // 100 / (duration * 1000); with duration 30 and 15000 ms left, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    public void onFinish() {

                        // This path loads M2 without the whistle, spoken name or bar reset that
                        // the first timer's onFinish does.
                        loadFragment(new M2());


                    }
                }.start();
            }
        });

        // Starts ticking every 100 ms from the full duration as soon as the view is created.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    countdownTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference, which counts as true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }
                // Sets the bar to zero after the last tick.
                progressBar.setProgress(0);



                loadFragment(new M2());

            }
        }.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on onStart; a countdown stopped by onPause waits for continue.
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
        // Makes the active timer cancel on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity and commits; getActivity()
     * makes this depend on the fragment being attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
