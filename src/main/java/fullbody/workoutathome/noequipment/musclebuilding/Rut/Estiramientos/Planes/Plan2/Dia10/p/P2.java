/*
 * Shows the rest countdown before the exercise that Dia10 stores in ejercicio02, desc02, gif02 and
 * video02. onCreateView fills the layout, starts one countdown of Dia10.timePause seconds and
 * wires the info, pause, left, right and continue buttons. The timers and click handlers share
 * isPaused, isCanceled and timeRemaining. Raising either flag makes the running timer cancel
 * itself on its next tick, and continue starts a fresh timer from timeRemaining. When a countdown
 * ends, or left or right is tapped, loadFragment swaps another fragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds Dia10.ejercicio01 and is spoken only by the left button; the other four
     * strings describe the exercise shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds; it sets the first timer's length and scales every progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each running timer reads both flags on every tick, and either one being true makes it cancel
     * itself, so they are the only way to stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue restarts from this value, and it stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia10 values are copied once here, so they must be set before this fragment
        // is created.
        ejercicio0Name = Dia10.ejercicio01;
        ejercicioName = Dia10.ejercicio02;
        ejercicioDesc = Dia10.desc02;
        ejercicioGif = Dia10.gif02;
        ejercicioVideo = Dia10.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer2 icon dark red, and writes a 100 px height into its existing layout
        // params before the view is laid out.
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous listener capture the values for the DetailActCls extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown through isPaused, and it stays
                // stopped until continue is tapped.
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string; for example,
        // "30" gives 30.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // init ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 s becomes 30000 ms for the first countdown.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless it was switched off; the same
                // check guards every spoken line here.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so the running timer takes its cancel branch on the next
                // tick rather than carrying on after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                loadFragment(new M2());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true) == true) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                // Clearing both flags lets the new timer's ticks run, because the old timer
                // already cancelled itself on the tick that saw the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long time = timeRemaining;
                // Starts from timeRemaining rather than duration, so the text and bar resume where
                // the last tick left them.
                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 100 down to 0. With duration 30, 30000 /
                            // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this goes straight to M2 with no whistle
                    // and no spoken name.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built and runs over the full
        // durationMillis.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A raised flag ends the timer here, while timeRemaining keeps the value from
                    // the last running tick.
                    this.cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it was switched off.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // Forces the bar to empty whatever value the last tick drew.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here, so after onPause the countdown waits for continue.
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
        // Leaving the screen raises isPaused, so the countdown cancels on its next tick instead of
        // running in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the one given. getActivity() must be
     * non-null, so this may only run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
