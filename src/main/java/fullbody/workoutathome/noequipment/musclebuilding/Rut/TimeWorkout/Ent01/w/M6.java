/*
 * Runs the sixth timed exercise of the Time01Act series. onCreateView copies that step's title,
 * description, gif and video from static fields on Time01Act, wires the buttons, and starts a
 * countdown of Time01Act.timeSerie seconds that refreshes the seconds label and the progress bar
 * every 100 ms. Pause, the info panel and onPause only set isPaused; the running timer notices it
 * on its next tick and cancels itself, and timeRemaining keeps what is left for the continue
 * button to start a new timer from. Finishing the countdown or pressing right loads P7, and
 * pressing left loads P6, each with an optional spoken announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private int duration;

    /**
     * Step data copied from Time01Act's sixth-exercise fields in onCreateView; ejercicioNext holds
     * the seventh exercise's name, which is spoken when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel and onPause; any running timer checks it on each
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused, so the current timer's next
     * tick calls cancel() instead of updating the views; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; it starts at 0 and is the
     * length of the timer that the continue button creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Time01Act.ejercicio06;
        desc = Time01Act.desc06;
        gif = Time01Act.gif06;
        video = Time01Act.video06;
        ejercicioNext = Time01Act.ejercicio07;

        TextView mTitleTextView = view.findViewById(R.id.titulo);
        mTitleTextView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them for the detail screen's
        // extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView img = (ImageView) view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, and changing it before the view's first layout lets
        // that layout use the new value.
        img.getLayoutParams().height = 100;


        LinearLayout ll = (LinearLayout) view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the workout: the gif stops, and the running
                // timer cancels on its next tick while timeRemaining keeps its place.
                isPaused= true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is text holding whole seconds; Integer.parseInt throws NumberFormatException
        // if it is not a plain integer.
        duration = Integer.parseInt(Time01Act.timeSerie); //segundos

        ImageView Continuar = (ImageView) view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming builds a new timer from timeRemaining rather than restarting the old
                // one, which cancelled itself when it saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownInterval = 100;
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full duration, in hundredths.
                            // With duration 20, 20000 ms gives 20000/200 = 100, 10000 ms gives 50,
                            // and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // voz defaults to true, so speech is on unless the preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView Pausar = (ImageView) view.findViewById(R.id.pausa);
        Pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });


        ImageView ejerAnterior = (ImageView) view.findViewById(R.id.left);
        ejerAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer's next tick calls cancel() instead of
                // writing to this fragment's views after P6 replaces it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this fragment's own exercise name.
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P6());

            }
        });



        ImageView ejerSiguiente = (ImageView) view.findViewById(R.id.right);
        ejerSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                // Same destination and announcement as onCountdownFinish, minus the whistle.
                loadFragment(new P7());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the fill shrink toward the opposite end from an unrotated bar as the
        // value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // progressBar, textView and ttsManager are assigned before the first timer starts, because
        // onTick writes to the two views; the listeners reach ttsManager only when they are
        // clicked, after onCreateView returns.
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long; 20 seconds gives 20000 ms.
        long totalDuration =  duration * 1000;
        long countDownInterval = 100;
        new CountDownTimer(totalDuration, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Integer division truncates, so 19950 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown through the same flag that the pause button
        // sets.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, whistles if "pito" (default true) allows it, announces the next
        // exercise if "voz" allows it, then moves on to P7.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P7());
    }



    /**
     * Replaces whatever sits in the host activity's content_main container, without adding a
     * back-stack entry; it needs an attached fragment, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
