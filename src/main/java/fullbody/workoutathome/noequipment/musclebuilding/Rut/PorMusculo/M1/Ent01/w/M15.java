/*
 * Shows the timed screen for exercise 15, the last one. Its title, description, GIF, video and
 * series length are read from M1_1Activity statics, and a countdown updates the seconds label and
 * progress bar every 100 ms. Taps on info, pausa and left, as well as onPause, set the shared
 * isPaused and isCanceled flags, which make the running timer cancel on its next tick. continuar
 * restarts from timeRemaining. No next exercise exists, so the right button is hidden, and a
 * finished countdown shows and speaks the end text and then replaces the screen with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P15;

public class M15 extends Fragment {
    /**
     * Any tick that sees this set, or isCanceled, cancels its timer instead of updating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Series length in seconds, which must be positive because ticks divide by duration*10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Unlike the other exercise screens, no next title is kept, since nothing follows this
     * exercise.
     */
    String ejercicio, desc, video, gif;
    private TTSManager ttsManager  = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Last remaining milliseconds recorded while running; it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_1Activity.ejercicio15;
        desc = M1_1Activity.desc15;
        gif = M1_1Activity.gif15;
        video = M1_1Activity.video15;

        TextView descripcionTextView = view.findViewById(R.id.titulo);
        descripcionTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String title = ejercicio;
        String description = desc;
        String urlGif = gif;
        String urlVideo = video;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // This exercise's ejer15 marker gets the ic_tool_8 drawable and a 100 px height.
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer cancels at its next tick, so returning from DetailActCls leaves the
                // countdown paused until continuar.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", urlGif);
                i.putExtra("video", urlVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException out of onCreateView.
        duration = Integer.parseInt(M1_1Activity.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the previous countdown stopped
                final long timeReamining = timeRemaining;
                // For a 20 s series resumed at 8000 ms, progress starts at 8000 / 200 = 40,
                // because it is scaled to the full duration rather than to the time left.
                CountDownTimer countDownTimer = new CountDownTimer(timeReamining, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // ttsManager is set before any tap can reach this listener, because onCreateView
                // creates it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);

                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);

                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer, which no field references, before the screen
                // is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text1 + text2);

                }
                // Announces this exercise again and returns to its P15 screen.
                loadFragment(new P15());

            }
        });

        // last exercise: there is no next one
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the button's space from the layout.
        right.setVisibility(View.GONE);


        // These must be assigned before the timer starts ticking. The rotation draws the bar
        // mirrored.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // A 20 s series gives 20000 ms.
        long d = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(d, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For duration 20 at 9950 ms, the label shows 9 and progress is 9950 / 200 = 49. A
                // flagged tick cancels without storing timeRemaining.
                if(!isPaused && !isCanceled ) {
                    textView.setText( String.valueOf(millisUntilFinished / 1000) );
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();








        return view;


    }





    @Override
    public void onStart() {
        super.onStart();
        // The countdown is not resumed here, only the animation.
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
        // After this, the countdown restarts only when continuar is tapped.
        isPaused = true;

    }



    private void onCountdownFinish() {
        // Unlike the other exercise screens, the end shows the end string in the label and freezes
        // the GIF before leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.end);
            ttsManager.initQueue(text1);

        }

        // MFinal takes over content_main, and the fragment must still be attached for this call.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach. commit() schedules the replacement instead of
        // running it immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
