/*
 * Presents the seventh exercise held in M3_4Activity's static fields and times it with a countdown
 * of timeSerie seconds. At zero it whistles, names the eighth exercise and replaces itself with
 * P8. Pause and navigation never stop a timer directly; they set isPaused or isCanceled, and the
 * timer cancels itself at its next 100 ms tick. timeRemaining keeps the last live value so the
 * play button can start a new timer from there. The shared "voz" and "pito" preferences, each
 * defaulting to true, decide whether TTSManager speaks and whether the whistle plays.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P8;

public class M7 extends Fragment {

    String ejercicioNext;
    String ejercicio, desc, video;
    String gif;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that are not paused or canceled, so it holds the point where play
     * resumes.
     */
    private long timeRemaining = 0;
    private int duration;


    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise comes from the ejercicio07 group of fields, and the announced next
        // exercise comes from ejercicio08.
        ejercicio = M3_4Activity.ejercicio07;
        desc = M3_4Activity.desc07;
        gif = M3_4Activity.gif07;
        video = M3_4Activity.video07;

        ejercicioNext = M3_4Activity.ejercicio08;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Keep a local copy of the output variables, so that they can be used on the onClick listener.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imageView7 = view.findViewById(R.id.ejer7);
        imageView7.setImageResource(R.drawable.ic_tool_8); //recurso de herramienta

        int imageSize=100;  //definimos el tamanio de la imagen
        imageView7.getLayoutParams().height = imageSize;

        LinearLayout findInfo = view.findViewById(R.id.info);
        // The info screen receives the title, description, gif and video as extras. The countdown
        // is paused by the flag and does not restart by itself afterwards.
        findInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", titleText);
                infoIntent.putExtra("desc", descText);
                infoIntent.putExtra("gif", gifUrl);
                infoIntent.putExtra("video", videoUrl);
                startActivity(infoIntent);
            }
        });

        // Read before either timer can finish, because onCountdownFinish depends on it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException unless timeSerie holds an integer.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millis = timeRemaining;
                // Resuming creates a new timer from timeRemaining. The previous one has already
                // canceled itself on seeing a flag.
                new CountDownTimer(millis, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Where pausing actually takes effect: a tick that finds either flag set
                        // calls cancel().
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 20 the divisor is 200,
                            // so 20000 ms gives 100 and 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Text);
                }

                // Only sets the flag. The next tick cancels the timer, and timeRemaining stays at
                // the last running value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the old timer cancels on its next tick. It speaks the pausa string
        // with the current exercise name and loads P7.
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.pausa);
                    String title2 = ejercicio;

                    ttsManager.initQueue(title1 + title2);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.pausa);
                    String title2 = ejercicioNext;

                    ttsManager.initQueue(title1 + title2);
                }

                Fragment fragment = new P8();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar shrinks from the opposite side as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The same instance serves the click handlers and onCountdownFinish, so it is created
        // before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms.
        long millind = duration * 1000;

        new CountDownTimer(millind, 100) {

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

            public void onFinish() {
                onCountdownFinish();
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
        // Pauses the countdown whenever the fragment leaves the foreground. The timer cancels on
        // its next tick.
        isPaused = true;
    }

    /**
     * Runs from a timer's onFinish. It sets the bar to 0, optionally whistles and announces the
     * next exercise, then shows P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String title1 = getResources().getString(R.string.pausa);
            String title2 = ejercicioNext;

            ttsManager.initQueue(title1 + title2);
        }

        Fragment fragment = new P8();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in content_main. This depends on getActivity(), so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
