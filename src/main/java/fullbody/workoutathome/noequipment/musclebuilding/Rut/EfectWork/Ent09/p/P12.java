package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M12;

/**
 * Takes no arguments; all exercise data is read from static fields on Ent09Act.
 */
public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Written by the pause, info and arrow listeners and by onPause; the running timer checks it
     * on every tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so any countdown still running stops instead of finishing and
     * loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest uncancelled tick value, so a resume loses at most about one 100 ms tick.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise in Ent09Act's index-11 fields; it is spoken when the left arrow is
     * tapped.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read once per view creation, so later changes to these statics only show when the view
        // is rebuilt.
        ejercicio0Name = Ent09Act.ejercicio11;
        ejercicioName = Ent09Act.ejercicio12;
        ejercicioDesc = Ent09Act.desc12;
        ejercicioGif = Ent09Act.gif12;
        ejercicioVideo = Ent09Act.video12;

        // SET TITULO Y GIF
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously; onStart, onStop and the buttons drive the animation
        // separately.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewIcono = view.findViewById(R.id.ejer12);
        imageViewIcono.setImageResource(R.drawable.ic_ejercicios);
        imageViewIcono.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer la altura en píxeles
        int alturaEnPixeles = 100;
        // Raw pixels, not dp, so the icon's physical size depends on screen density.
        imageViewIcono.getLayoutParams().height = alturaEnPixeles;

        // Local copies that the anonymous info listener below can capture.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail activity opens keeps the rest period from running out
                // while it is shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausaTextView = view.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A value such as "20" becomes 20 seconds; non-numeric text throws NumberFormatException
        // here.
        duration = Integer.parseInt(Ent09Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the mirrored end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before any initQueue call made by the listeners or onFinish below.
        ttsManager.init(getContext());

        // Example: 20 seconds gives 20000 ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets only the flag; the countdown cancels itself at its next tick, keeping
                // timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set before the replace so the running countdown stops at its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Jumps to M11 without waiting for the rest to end.
                loadFragment(new M11());

            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop-then-replace order as the left arrow.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();


                // Both flags must be cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Restarts from the stored remainder, not the full duration. Its onFinish skips
                // the whistle and speech and loads M12 directly.
                new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update TextView with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update ProgressBar with remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the percentage of the pause left: with duration 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M12());

                    }
                }.start();
            }
        });


        // First countdown over the full pause; it begins as soon as the view is built.
        new CountDownTimer(millisInFuture, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar TextView con tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar ProgressBar con tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle, spoken exercise name and a bar reset happen only when the rest ends
                // naturally.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Reset ProgressBar
                progressBar.setProgress(0);

                // Start new Fragment
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown stays stopped until continue is tapped,
        // because isPaused is still true from onPause.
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
        // Halts any running countdown once the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(final Fragment fragment) {
        // Requires the fragment to still be attached to its activity; commit only schedules the
        // replacement of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
