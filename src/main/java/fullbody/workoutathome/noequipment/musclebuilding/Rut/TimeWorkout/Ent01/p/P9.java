package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * ejercicio0Name gets the ejercicio08 name and is spoken only by the left button; the
     * remaining four fields describe the upcoming exercise from the 09 fields.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Every countdown reads these on each tick and cancels itself once either is true, so setting
     * them is the only way a timer here is stopped.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button uses it as the length of
     * the resumed countdown.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Time01Act.ejercicio08;
        ejercicioName = Time01Act.ejercicio09;
        ejercicioDesc = Time01Act.desc09;
        ejercicioGif = Time01Act.gif09;
        ejercicioVideo = Time01Act.video09;

        TextView contadorEjercicio = view.findViewById(R.id.titulo);
        contadorEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is 100 px rather than 100 dp.
        ejerImage.getLayoutParams().height = 100;

        final LinearLayout btnDetail = view.findViewById(R.id.info);

        // Final copies let the anonymous listener capture the values as they stand when the view
        // is created.
        final String titu = ejercicioName;
        final  String des = ejercicioDesc;
        final  String g = ejercicioGif;
        final  String v = ejercicioVideo;

        btnDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing keeps the rest period from running out while the detail screen is open;
                // the continue button resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView contadorProximoEjercicio = view.findViewById(R.id.textPausa);
        contadorProximoEjercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number; the
        // value is read as seconds.
        duration = Integer.parseInt(Time01Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side from its default
        // direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is formed in int before being widened to long, so "45" gives 45000 ms.
        long mTimeLeftInMillis  =  duration * 1000;

        ImageView mPausa = view.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag alone halts the countdown on its next tick; timeRemaining keeps its
                // last value so continue can pick up from there.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView mLeft = view.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the countdown stops on its next tick instead of
                // running on after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the ejercicio08 name before switching to an M8 fragment.
                    String cancelado = ejercicio0Name;
                    ttsManager.initQueue(cancelado);
                }
                loadFragment(new M8());
            }
        });

        ImageView mRight = view.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest entirely: speaks the upcoming name and loads M9 at once.
                    String cancelado = ejercicioName;
                    ttsManager.initQueue(cancelado);
                }
                loadFragment(new M9());
            }
        });

        ImageView mContinuar = view.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer below drive the views; the earlier timer
                // already cancelled itself on a tick after the pause.
                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved remainder, because a cancelled timer here is
                // never restarted; pausing at 8300 ms left resumes an 8300 ms countdown.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration as the scale, just like the first timer: with
                            // duration 45 and 9000 ms left, 9000 / 450 gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path loads M9 directly, with no whistle, spoken name or
                        // progress reset.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // Create a countdown timer.
        new CountDownTimer(mTimeLeftInMillis, 100) { // 100 = milisegundos

            // Actualizamos el progreso en cada tick
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is millisUntilFinished / (duration * 10), so a full 45000 ms over
                    // 450 gives 100 and halfway gives 50; no value above 100 arises while the time
                    // left stays within the full duration.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Either flag ends this timer for good; any resumption goes through a new
                    // timer from the continue button.
                    cancel();
                }
            }

            // Cargamos el siguiente fragmento una vez acabado el contador.
            @Override
            public void onFinish() {
                // Whistle and voice each stay on unless the preference has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String proximo = ejercicioName;
                    ttsManager.initQueue(proximo);
                }
                // Sets the bar to zero explicitly because the last tick may leave a small value
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }

        } .start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause waits for the continue button.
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
        gifImageView.stopAnimation(); // Stop the GIF animation
        // The countdown also stops whenever the fragment leaves the foreground, for example when
        // the detail activity opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace removes this fragment from content_main; getActivity() has to be non-null,
        // so this must only run while the fragment is attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
