/*
 * Runs the rest countdown shown before exercise 11, reading that exercise's name, description, gif
 * and video plus the rest length from static fields of Dia05ActTime. onCreateView wires the
 * buttons and starts a helper CountDownTimer with a 100 ms interval. Each tick writes the whole
 * seconds left to the timer text, a percentage to the progress bar and the milliseconds left to
 * timeRemaining. The isPaused and isCanceled flags are shared by the click handlers, lifecycle
 * callbacks and timers, and a tick calls cancel() when either is set. Continuing builds a new
 * timer from timeRemaining, and either timer's end or the right button loads M11, while the left
 * button loads M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio09;
        ejercicioName = Dia05ActTime.ejercicio10;
        ejercicioDesc = Dia05ActTime.desc10;
        ejercicioGif = Dia05ActTime.gif10;
        ejercicioVideo = Dia05ActTime.video10;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        String titu1 = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos como extras en el intent
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);

                intent.putExtra("video", video);

                // Iniciar DetailActCls
                startActivity(intent);
            }
        });

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastSentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lastSentence);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastSentence1 = ejercicio0Name;
                    ttsManager.initQueue(lastSentence1);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastSentence1 = ejercicioName;
                    ttsManager.initQueue(lastSentence1);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String lastSentence = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(lastSentence);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer should be paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer
                        } else {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Set the progress on the ProgressBar
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished, load the next fragment
                        loadFragment(new M10());
                    }
                };

                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer should be paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer
                } else {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Set the progress on the ProgressBar
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Timer finished, load the next fragment
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String lastSentence1 = ejercicioName;
                    ttsManager.initQueue(lastSentence1);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };

        countDownTimer.start();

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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
