/*
 * Runs one timed exercise screen. It reads the thirteenth exercise's title, description, GIF and
 * video from static fields of Dia19, shows them, and counts down Dia19.timeSerie seconds with a
 * text readout and a reversed progress bar. The timers, the continue and pause buttons and onPause
 * share the isPaused, isCanceled and timeRemaining fields. A pause only sets a flag, and the
 * running timer cancels itself on its next tick. Continue builds a fresh timer from the last saved
 * remaining time. When the countdown ends or an arrow is pressed, the fragment may speak a prompt
 * and then replaces itself in content_main with P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P14;

public class M13 extends Fragment {

    /**
     * Length of one exercise in seconds, parsed from Dia19.timeSerie. It sets the first timer's
     * length and scales the progress value in every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView, after the listeners are attached. The listeners only
     * read it when clicked, so by then it is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Set by the info, pause and arrow buttons and by onPause. Every tick of a running timer
     * checks it and calls cancel(), so a pause takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // tracks if the timer is canceled
    private long timeRemaining = 0; // stores the time remaining
    /**
     * Filled from Dia19 in onCreateView. ejercicioNext is only used for the spoken prompt when
     * moving forward.
     */
    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 13 of Dia19's static fields is this screen's exercise and index 14 is the next
        // one. A copied screen must change both along with the P fragments it loads.
        ejercicio = Dia19.ejercicio13;
        desc = Dia19.desc13;
        gif = Dia19.gif13;
        video = Dia19.video13;
        ejercicioNext = Dia19.ejercicio14;

        TextView play = rootView.findViewById(R.id.titulo);
        play.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif string taken from Dia19 into the GifImageView. Playback is then
        // driven by startAnimation and stopAnimation in the lifecycle methods and buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the anonymous info listener captures for the Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks the ejer13 image with ic_tool_8. The height of 100 is in pixels, because that is
        // the unit layout params use.
        ImageView image = rootView.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the exercise. The timer stops on its next tick
                // and does not resume by itself; continue must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);

                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number. It must be parsed
        // before the first timer is built, because that timer's length and progress both use it.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts. If either stayed set, the
                // new timer would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Worked example: with duration 30, a tick at 30000 ms gives 30000 /
                            // 300 = 100, and a tick at 15000 ms gives 50. The value therefore
                            // falls from 100 toward 0 as the share of the full duration still
                            // left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Every voice prompt reads the voz preference with a default of true, so speech
                // stays on until that setting is stored as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the GIF and raises isPaused. The timer cancels on its next tick and
                // leaves timeRemaining for continue.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Find the ImageView
        ImageView imageView = (ImageView) rootView.findViewById(R.id.left);

        // Set the click listener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Raising both flags makes any running timer cancel on its next tick, so it does
                // not reach onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // The pausa string and the title are joined as they stand before being queued
                    // for speech.
                    String text = pausa+titulo;
                    ttsManager.initQueue(text);
                }
                // The left arrow loads P13, which matches this exercise's index. The right arrow
                // and a finished countdown load P14.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        // Find the ImageView
        ImageView imageViewNext = (ImageView) rootView.findViewById(R.id.right);

        // Set the click listener
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulonext = ejercicioNext;
                    String text = pausa+titulonext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that a falling progress value shrinks the bar from the opposite
        // end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first timer gets duration * 1000. For example, 30 gives 30000, which onTick shows as
        // seconds by dividing by 1000.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29999 is shown as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Started as soon as the view is built, so the countdown begins without a button press.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF. A timer stopped through onPause stays stopped until continue is
        // pressed.
        super.onStart();
        // Start the Gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the Gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the Gif animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag, so it is not finished
        // in the background.
        isPaused = true;
    }

    /**
     * Reached from whichever timer runs out. It zeroes the bar, plays the whistle if the pito
     * preference allows (default true), announces ejercicioNext and moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) SoundPool.playWhistle(getContext());

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String next = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            String text = next+title;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    /**
     * Uses the host activity's support fragment manager, so it needs this fragment to be attached.
     * commit() schedules the replacement instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
