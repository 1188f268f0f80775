/*
 * Runs the countdown rest screen shown before the fourth exercise of a Tabata routine. It reads
 * that exercise's name, description, gif and video, the third exercise's name and the rest length
 * from static fields of Tabata01Act. onCreateView builds the view, wires the buttons and starts a
 * countdown that ticks every 100 ms; each tick refreshes the seconds label, the progress bar and
 * timeRemaining, and cancels itself once isPaused or isCanceled is set. Continue starts a new
 * timer from timeRemaining. When a countdown ends, or Right is pressed, loadFragment shows
 * TabataExercise4Fragment, while Left returns to TabataExercise3Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.exercisefragments.TabataExercise3Fragment;

public class P3 extends Fragment {
    private GifImageView gifImageView;

    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;String ejercicioVideo;String ejercicioGif;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        this.ejercicio0Name = Tabata01Act.ejercicio02;
        ejercicioName = Tabata01Act.ejercicio03;
        ejercicioDesc = Tabata01Act.desc03; ejercicioGif = Tabata01Act.gif03; ejercicioVideo = Tabata01Act.video03;

        final TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView img = (ImageView)rootView.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = img.getLayoutParams();
        final int size = 100;
        params.height = size;

        final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); isPaused = true;

                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);
            }
        });

        final TextView textoPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        this.duration = Integer.parseInt(Tabata01Act.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timeInMilliseconds = this.duration*1000;

        final ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView btnLeft = (ImageView) rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        final ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                TabataExercise3Fragment fragment = new TabataExercise3Fragment();
                loadFragment(fragment);
            }
        });

        final ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long timeRemainingCopy = timeRemaining;

                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if ((isPaused) || (isCanceled)) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        TabataExercise3Fragment fragment = new TabataExercise3Fragment();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if ((isPaused) || (isCanceled)) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                TabataExercise3Fragment fragment = new TabataExercise3Fragment();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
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
        gifImageView.stopAnimation(); isPaused = true;
    }

    public void loadFragment(Fragment pantalla) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); transaction.replace(R.id.content_main, pantalla); transaction.commit();
    }
}
