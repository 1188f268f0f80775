/*
 * Runs the rest countdown shown before the seventh exercise of this day, with exercise data and
 * rest seconds taken from static fields of Dia04ActTime. Ticks every 100 ms update a seconds label
 * and a progress bar. On the end, an optional whistle and the spoken exercise name precede a swap
 * to M7. Pause, the info panel and onPause only raise isPaused, which the ticking timer checks
 * before cancelling itself. Continue builds a new timer from the saved timeRemaining, and the
 * arrows move straight to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest seconds from timePause; also the divisor base for the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; when set, the running timer cancels itself there.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which leave this screen at once; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, used as the starting length when continue
     * resumes.
     */
    private long timeRemaining = 0;


    String ejercicioName;
    /**
     * Name spoken by the left arrow, which returns to M6.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The sixth exercise's name is read too so the left arrow can announce where it goes.
        ejercicio0Name= Dia04ActTime.ejercicio06;
        ejercicioName = Dia04ActTime.ejercicio07;
        ejercicioDesc = Dia04ActTime.desc07;
        ejercicioGif = Dia04ActTime.gif07;
        ejercicioVideo = Dia04ActTime.video07;


        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the seventh slot of the shared exercise row in dark red and sets its height.
        ImageView ejercicio = (ImageView) root.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        final int height = 100; // Cambia esto al tamaño deseado en píxeles
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = height;

        // Locals captured by the anonymous info listener below.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout cnt_info = (LinearLayout) root.findViewById(R.id.info);
        cnt_info.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Showing details halts the animation and the
                                            // countdown until continue is pressed.
                                            gifImageView.stopAnimation();
                                            isPaused = true;


                                            Intent intent = new Intent(getContext(), DetailActCls.class);
                                            intent.putExtra("titulo", titulo);
                                            intent.putExtra("desc", desc);
                                            intent.putExtra("gif", gif);
                                            intent.putExtra("video", video);
                                            startActivity(intent);
                                        }
                                    }
        );

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" switches spoken cues and "pito" the whistle; absent keys count as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a whole number.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);

        // A half turn makes the bar fill from the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, "30" seconds becomes 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();


                // The timer stops itself on its next tick; timeRemaining keeps its last stored
                // value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = P7.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }



            }
        });
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags stops the current countdown from ticking on after this
                // fragment is replaced.
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicioName;
                    ttsManager.initQueue(left);
                }

                // Same destination the countdown reaches when it runs out.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String go = P7.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // With both flags cleared, ticks of the new timer update the screen again.
                isCanceled=false;




                // Resumes from the saved milliseconds, e.g. 9400 ms. Its onFinish opens M7 without
                // the whistle or spoken name the first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {

                            // Truncating division: 9400 ms displays as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent remaining: with duration 30, 30*10 = 300 ms per percent, so
                            // 9400 ms left gives 31.
                            int progress = (int)(millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);

                            // Saved so a later pause and continue resume from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // Starts right after the view is built; the flags above are the only way to halt it.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int)(millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Plays the whistle, then speaks the name of the exercise about to start.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }



                if (sharedPref.getBoolean("voz", true)) {
                    String go = ejercicioName;
                    ttsManager.initQueue(go);
                }

                // Clears whatever small value the last tick left on the bar.
                progressBar.setProgress(0);

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The animation restarts here, but a paused countdown stays paused until continue.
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
        // onStart does not reset this flag, so returning to the screen needs the continue button
        // to resume.
        isPaused = true;

    }


    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); puts the given fragment into the host's
        // content_main container.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
