/*
 * Runs the same countdown pause screen as its neighbour, this time for the exercise described by
 * the ejercicio09/desc09/gif09/video09 statics of Dia10. After Dia10.timePause seconds it moves on
 * to a new M9. The text view and reversed progress bar show the time left, and the end of the
 * countdown can trigger a whistle and the spoken exercise name, depending on preferences. The
 * pausa and continuar buttons share isPaused and timeRemaining with the running timer. The left
 * and right buttons and the info panel leave the screen early.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise.M9;

public class P9 extends Fragment {

    /**
     * These strings are filled in onCreateView. ejercicio0Name takes Dia10.ejercicio08 and is
     * announced when going back, and ejercicioName is announced when going forward to M9.
     */
    String ejercicioName,  ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * The flags are read by every tick of whichever countdown is running. Once either is set, that
     * timer calls cancel() instead of drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only ticks that run while unpaused write this value, so it can lag the real time left by up
     * to one 100 ms interval.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are snapshots taken at view creation, not live links to Dia10.
        ejercicio0Name = Dia10.ejercicio08;
        ejercicioName = Dia10.ejercicio09;
        ejercicioDesc = Dia10.desc09;
        ejercicioGif = Dia10.gif09;
        ejercicioVideo = Dia10.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer_logo9 = root.findViewById(R.id.ejer9);
        ejer_logo9.setImageResource(R.drawable.ic_ejercicios);
        ejer_logo9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is a raw pixel count that ignores density, and it is applied before the view
        // is first measured.
        ejer_logo9.getLayoutParams().height = 100;

        // These finals exist so the info listener can use the creation-time values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continuar is pressed.
                isPaused = true;
                Intent ejercicioDetail = new Intent(getContext(),  DetailActCls.class);
                ejercicioDetail.putExtra("titulo",titu);
                ejercicioDetail.putExtra("desc",des);
                ejercicioDetail.putExtra("gif",g);
                ejercicioDetail.putExtra("video",v);
                startActivity(ejercicioDetail);
            }});

        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is in seconds and must parse as an int, otherwise parseInt throws. A zero
        // would make every tick divide by zero in the progress formula.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar drains towards the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before widening, so 45 seconds gives 45000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // timeRemaining is left as the last tick set it. The live timer cancels itself on
                // its next tick because this flag is now true.
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are raised before the fragment is swapped, so the old countdown's
                // next tick cancels instead of writing to these views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // This local variable shadows the field with the name of the previous
                    // exercise.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment newFragment = null;
                newFragment = new M8();
                loadFragment(newFragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P9.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment newFragment = null;
                newFragment = new M9();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String pause =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A brand-new timer is created from timeRemaining. A pause at 8300 ms left resumes
                // as an 8300 ms countdown ticking every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the whole pause left. With duration 20 and
                            // 5000 ms remaining, 5000 / (20*10) = 25, truncated to an int.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está en pausa, cancelar el objeto CountDownTimer
                            cancel();
                        }
                    }

                    // A resumed countdown only loads M9 when it ends. It does not whistle, speak
                    // or reset the bar.
                    public void onFinish() {

                        Fragment newFragment = null;
                        newFragment = new M9();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });


        // This countdown starts straight away with the full duration. Each tick shows whole
        // seconds, so 19999 ms left is shown as "19".
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está en pausa, cancelar el objeto CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {

                // Both preferences default to true when unset, so the whistle and speech are
                // opt-out.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P9.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is zeroed, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                Fragment newFragment = null;
                newFragment = new M9();
                loadFragment(newFragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Each time the fragment becomes visible the GIF animates again, but the countdown state
        // is untouched.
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
        // Marking the countdown paused halts it at its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }


    /**
     * This needs an attached fragment, since getActivity() is dereferenced. It replaces whatever
     * occupies R.id.content_main with the given fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
