/*
 * Times the last exercise of the group, read from Dia16's ejercicio15 fields, and ends the
 * sequence on MFinal instead of another exercise. It has a back button to P15 but hides the
 * forward button, and it keeps no next-exercise name. Pausing, the info screen and onPause only
 * set isPaused or isCanceled, and a timer notices these flags on its next tick and cancels itself.
 * timeRemaining holds the last ticked value, so continue can start a new timer from there. When
 * the countdown finishes, the fragment shows and speaks the end string, stops the gif and loads
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.fragments.MFinal;

public class M15 extends Fragment {

    /**
     * Taken from Dia16 in onCreateView and used for the title, the detail screen extras and the
     * back announcement.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Checked on every tick, so either flag stops the timer within one 100 ms interval.
     * timeRemaining is zero until the first tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Length of the countdown in seconds and the divisor that scales progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio15;
        desc = Dia16.desc15;
        gif = Dia16.gif15;
        video = Dia16.video15;

        final TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the animated view.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals that the info listener's anonymous class can capture.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Fixes the ejer15 image at 100 px high through its layout params, before the new view's
        // first layout.
        tool.getLayoutParams().height =100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls with the exercise details and marks the countdown as paused, so it
        // waits for continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on text that is not a whole number, and the view
        // then fails to build.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining after clearing both flags. If the flags were left
        // set, that timer's first tick would cancel it.
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. With duration 60, 60000/600 =
                            // 100, and 6000/600 = 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announces sn_weiter only when voz is on or has no value yet.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the gif, speaks sn_pause if voz allows, then sets isPaused so the running
                // timer cancels on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the current timer through both flags, announces pausa followed by this
                // exercise's name, and returns to P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    text = text + ej;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // No exercise follows, so the forward control is removed from the layout. Only a finished
        // countdown leaves forward, through onCountdownFinish.
        right.setVisibility(View.GONE);



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from its far end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Ready before any click can happen, so the listeners' TTS calls find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full first countdown with a 100 ms tick. For example, 25 seconds gives 25000 ms.
        long millisUntilFinished = duration*1000;
        new CountDownTimer(millisUntilFinished, 100) {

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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Only the gif restarts. The timer stays stopped until continue is pressed.
     */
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
     * Leaving the foreground sets isPaused, and the running timer then cancels itself on its next
     * tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, it shows the end string in the timer text and stops the gif
     * before cueing. It whistles if pito allows and speaks the end string if voz allows, then
     * hands over to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }


    /**
     * Places the given fragment in content_main with one committed replace and no back-stack
     * entry. Calling it while detached fails, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main,fragment);

        transaction.commit();

    }

}
