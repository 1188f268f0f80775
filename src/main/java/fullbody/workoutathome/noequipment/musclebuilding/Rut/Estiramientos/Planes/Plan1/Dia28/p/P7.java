package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Everything drawn on screen uses slot 07; slot 06 feeds only the spoken name when going
        // back.
        ejercicio0Name = Dia28.ejercicio06;
        ejercicioName = Dia28.ejercicio07;
        ejercicioDesc = Dia28.desc07;
        ejercicioGif = Dia28.gif07;
        ejercicioVideo = Dia28.video07;



        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Tints the ejer7 marker red and fixes its height at 100 pixels.
        imageView.getLayoutParams().height = 100;
        // Effectively final copies so the anonymous info listener can capture them.
        String titu1 = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and pauses the countdown before DetailActCls opens; after
                // returning, the user must tap continuar to restart the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a non-integer string; "30" gives a 30-second
        // rest.
        duration = Integer.parseInt(Dia28.timePause);

        //Initialize progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the mirrored end as progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int and then widened: 30 becomes 30000.
        long totalDuration = duration * 1000;

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View f) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer stops on its next tick and timeRemaining keeps the
                // last value shown.
                isPaused = true;
                // Voice prompts stay on unless the voz preference is stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausat = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausat);
                }
            }
        });


        ImageView buttonleft = view.findViewById(R.id.left);
        buttonleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p) {
                isPaused = true;
                // Raising both flags stops the countdown before the fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String tite = ejercicio0Name;
                    ttsManager.initQueue(tite);
                }

                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });


        ImageView buttonright = view.findViewById(R.id.right);
        buttonright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                isPaused = true;
                isCanceled = true;
                // Announces this step's own exercise name before moving to M7.
                if(sharedPref.getBoolean("voz", true)) {
                    String titu = ejercicioName;
                    ttsManager.initQueue(titu);
                }

                M7 done = new M7();
                loadFragment(done);

            }
        });




        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View q) {
                if(sharedPref.getBoolean("voz", true)) {
                    String letm = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(letm);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the outer totalDuration, so the new run lasts only the remaining
                // milliseconds.
                long totalDuration = timeRemaining;

                // Each tap creates a new timer that ticks every 100 ms, starting from
                // timeRemaining.
                new CountDownTimer(totalDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to 0..100: with a 30-second rest, 24000 / 300 = 80.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current so a later pause and continue resumes from here.
                            timeRemaining = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }

                }.start();

            }
        });


        // Starts counting while the view is still being built, before onStart runs.
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates, so 4999 ms shows as 4 and the last second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // The whistle plays unless the pito preference is false; the exercise name is
                // announced next, under the voz setting.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }

                // Empties the bar before the screen is swapped.
                progressBar.setProgress(0);

                M7 fragment = new M7();
                loadFragment(fragment);

            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes only the GIF; a paused countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the GIF animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The flag makes the countdown stop at its next tick, so it does not keep running or reach
        // onFinish while this screen is covered.
        isPaused = true;
    }

    /**
     * Puts the given fragment in the activity's content_main container in place of the current
     * one; getActivity() must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
