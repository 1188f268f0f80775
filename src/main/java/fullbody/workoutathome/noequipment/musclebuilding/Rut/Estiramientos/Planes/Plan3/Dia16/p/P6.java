/*
 * Runs the rest countdown shown before the sixth exercise of this day's routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia16, then counts down
 * Dia16.timePause seconds with a progress bar and a seconds label. When the countdown ends it
 * swaps itself for M6 in the activity's content_main container. The isPaused and isCanceled flags
 * are shared by every timer and click handler: a timer never stops on its own, it checks them on
 * each 100 ms tick and cancels itself. timeRemaining carries the last shown value so the play
 * button can resume from it, while the arrows jump to M5 or M6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M6;

public class P6 extends Fragment {

    /**
     * ejercicio0Name holds exercise 05's name, spoken by the back arrow; the other four describe
     * the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it also scales the remaining milliseconds to the 0–100 progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and arrow buttons and by onPause; any running timer sees them on
     * its next tick and cancels, which is how every countdown is stopped.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; play starts a fresh timer from this value, so a
     * resume can give back up to one 100 ms tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only exercise 05's name is taken here, for the back arrow's voice prompt.
        ejercicio0Name = Dia16.ejercicio05;

        ejercicioName = Dia16.ejercicio06;
        ejercicioDesc = Dia16.desc06;
        ejercicioGif = Dia16.gif06;
        ejercicioVideo = Dia16.video06;

        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer6 indicator by tinting its icon red and setting its height to 100 pixels.
        ImageView img = v.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Snapshots of the current values, captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout verInfo = v.findViewById(R.id.info);
        verInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; nothing restarts it on return,
                // since onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailEje = new Intent(getContext(), DetailActCls.class);
                detailEje.putExtra("titulo", titu);
                detailEje.putExtra("desc", des);
                detailEje.putExtra("gif", gif);
                detailEje.putExtra("video", video);
                startActivity(detailEje);
            }
        });

        TextView textViewPausaEntre = (TextView) v.findViewById(R.id.textPausa);
        textViewPausaEntre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia16.timePause is not a decimal integer string.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as the value
        // falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown length; a 30-second pause gives 30000 ms.
        int miliSeconds = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag stops the running timer at its next tick; timeRemaining keeps the last
                // value for the play button.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter_subs = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter_subs);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so the running timer cancels itself on its
                // next tick instead of going on to load M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skipping ahead speaks this exercise's name and loads M6 at once, without the
                // whistle the natural end plays.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter_subs = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter_subs);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; the cancelled timer stays
                // stopped.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded remaining time rather than the full duration; if
                // no tick has run yet this is 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int val = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(val);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle or voice prompt
                    // before loading M6.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(miliSeconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration*10 is the percentage left: with duration
                    // 30, 15000 ms remaining gives 15000 / 300 = 50.
                    int val = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(val);
                    // Recorded only while running, so a pause freezes the last value for the play
                    // button.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {//SOLO SI VALOR ES TRUE O NO SETEO
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause raised isPaused, the countdown stays stopped until
        // play is pressed.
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
        // Raising isPaused makes the running timer cancel on its next tick, so it does not load M6
        // while the fragment is in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one; it goes through
     * getActivity(), so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
