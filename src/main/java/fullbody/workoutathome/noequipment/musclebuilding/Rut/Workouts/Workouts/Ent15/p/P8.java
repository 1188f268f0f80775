/*
 * Counts down the rest before exercise 08 of Ent15 and then hands off to M8 in the content_main
 * container. The pause length, names, description, gif and video all come from Ent15Activity's
 * static fields. The countdown runs in 100 ms ticks and is stopped by setting isPaused or
 * isCanceled, not by holding a timer reference. Resuming builds a fresh timer from the saved
 * timeRemaining. Left replaces this screen with M7 and announces exercise 07; right skips ahead to
 * M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M8;

public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from Ent15Activity.timePause. It is used for both the countdown length and
     * the progress scaling.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Holds exercise 07's name, spoken when the left button returns to M7.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Polled by each timer tick. When true, the timer cancels itself rather than idling.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so no timer can later finish and load a fragment over the
     * new one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Snapshot of the shared statics, taken once per view creation.
        ejercicio0Name = Ent15Activity.ejercicio07;
        ejercicioName = Ent15Activity.ejercicio08;
        ejercicioDesc = Ent15Activity.desc08;
        ejercicioGif = Ent15Activity.gif08;
        ejercicioVideo = Ent15Activity.video08;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

// Ajuste del tamaño
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in pixels and is set on the params before layout, so it is used on the
        // first layout pass.
        params.height = 100;


        // Captured at creation for the info listener, which passes them as extras to DetailActCls.
        String titu =  ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown for good. Only the play button restarts
                // it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not integer text.
        duration = Integer.parseInt(Ent15Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flips the bar so that it empties in the reverse direction.
        progressBar.setRotation(180.0F);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int times 1000 and then widened. For example, "20" gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" preference counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes sure the old timer cancels and
                // never reaches onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicio0Name;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M7());
            }
        });

        ImageView rigth = rootView.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }

                loadFragment(new M8());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the last tick stopped. For example, 8300 ms left gives an 8300 ms
                // timer.
                long millisInFuture = timeRemaining;

                // Cancelled timers are not reused, so each resume creates its own timer.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percent of the pause remaining. For example, duration 20 with
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This path loads M8 without the whistle or announcement that the first
                        // timer gives.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts immediately on view creation, so the pause begins counting without user input.
        new CountDownTimer(millisInFuture, 100) {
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
                // Whistle unless "pito" is stored as false; then exercise 08 is announced if voice
                // is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }

                // Shows an empty bar just before the swap.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here. The countdown needs the play button.
        gifImageView.startAnimation(); // Inicia la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación
        // Backgrounding stops the countdown at its next tick, so no fragment is replaced while the
        // screen is not visible.
        isPaused = true;
    }

    /**
     * Replaces the current fragment in content_main and commits asynchronously. This needs an
     * attached fragment, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
