/*
 * Runs one timed exercise screen for exercise 11 of the day. It takes the exercise's data from
 * static fields of Dia01ActTime, shows the gif and title, and counts down timeSerie seconds on a
 * label and a progress bar. Every timer tick, button listener and lifecycle callback shares the
 * isPaused, isCanceled and timeRemaining fields, and a tick that sees either flag set cancels its
 * timer. A finished countdown or the right button moves to P12, and the left button moves to P11.
 * Voice cues and the end whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds from Dia01ActTime.timeSerie. It gives the first timer's length and
     * scales each tick into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * These flags are written by the buttons and by onPause, and checked by each tick of the timer
     * that is currently running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds saved by the last tick that ran unpaused. Continue starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation. Changes to these static fields show up only when the view is
        // rebuilt.
        ejercicio = Dia01ActTime.ejercicio11;
        desc = Dia01ActTime.desc11;
        gif = Dia01ActTime.gif11;
        video = Dia01ActTime.video11;

        // Used only in spoken cues when moving on.
        ejercicioNext = Dia01ActTime.ejercicio12;

        //texto bajo imagen
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gifview
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these final copies and passes them on as intent extras.
        final String tituloInfo = ejercicio;
        final String descInfo = desc;
        final String gifInfo = gif;
        final String videoInfo = video;

        //imagen back
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A pixel height, set directly on the image's current layout params.
        params.height = 100;

        LinearLayout linearInfoDetail = rootView.findViewById(R.id.info);
        linearInfoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened with the countdown paused, and continue must be
                // pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloInfo);
                intent.putExtra("desc", descInfo);
                intent.putExtra("gif", gifInfo);
                intent.putExtra("video", videoInfo);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" preferences default to true when they are absent.
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer lasts only the saved remainder. For example, 8300 ms left gives an
                // 8300 ms timer, while progress still divides by the full duration, so the bar
                // resumes at the same level.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the series still left. With duration 20 and 5000 ms
                            // left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (M11.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Zapisz pozostały czas
                        } else {
                            // A timer that sees either flag cancels itself. This is how pausing or
                            // leaving stops whichever timer is live.
                            cancel(); // Zatrzymaj odliczanie
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String ts1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ts1);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The live timer stops itself on its next tick, and
                // timeRemaining keeps the last saved value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ts2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ts2);
                }
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the old timer cancel on its next tick, so it does
                // not reach onCountdownFinish and load another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ts3 = getResources().getString(R.string.pausa);
                    String ejercicio = M11.this.ejercicio;
                    ttsManager.initQueue(ts3 + ejercicio);
                }
                // Left goes to P11 and announces this exercise's name.
                loadFragment(new P11());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right moves on the same way a finished countdown does, but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ts4 = getResources().getString(R.string.pausa);
                    String ejercicioNext = M11.this.ejercicioNext;
                    ttsManager.initQueue(ts4 + ejercicioNext);
                }
                loadFragment(new P12());

            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the emptying bar from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are registered. They only fire on later clicks, so they use
        // this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds. For example, 45 becomes 45000.
        long duration = this.duration * 1000;

        // Starts counting at once. It relies on progressBar and textView, which are assigned just
        // above.
        new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M11.this.duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Zapisz pozostały czas
                } else {
                    cancel(); // Zatrzymaj odliczanie
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is set in onCreateView, which runs before onStart.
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
        // The countdown stays paused after the fragment returns to the foreground, until continue
        // is pressed.
        isPaused = true;
    }


    /**
     * The bar is zeroed, the whistle and the next exercise's name play if enabled, and then P12
     * takes over.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        //Voz
        if (sharedPref.getBoolean("voz", true)) {
            String ts5 = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(ts5 + ejercicioNext);
        }
        loadFragment(new P12());
    }



    /**
     * Replaces the content of R.id.content_main in the host activity. This needs the fragment to
     * be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
