/*
 * Runs the rest countdown that comes before the exercise held in Dia25's 07 fields. onCreateView
 * pulls that exercise's name, description, GIF and video from static fields of Dia25, fills the
 * shared pause layout, and starts a countdown of Dia25.timePause seconds. Each tick shows the
 * whole seconds left and a share of the time on the progress bar, and records the milliseconds
 * left in timeRemaining. The info, pause, left and right buttons and onPause raise isPaused or
 * isCanceled, which make a running timer cancel itself on its next tick. continuar lowers both
 * flags and starts a new timer from timeRemaining. A finished countdown or the right button swaps
 * in M7; left swaps in M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back. The other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Built and initialised in onCreateView; all spoken prompts are queued on it through
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left, right and onPause; a running timer cancels on its next tick
     * once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right; continuar lowers it again along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. continuar resumes from here, so it is 0 if
     * continuar is tapped before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia25's static fields must already be set; index 06 is the previous exercise and 07 the
        // upcoming one.
        ejercicio0Name = Dia25.ejercicio06;
        ejercicioName = Dia25.ejercicio07;
        ejercicioDesc = Dia25.desc07;
        ejercicioGif = Dia25.gif07;
        ejercicioVideo = Dia25.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF with Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer7 marker: ic_ejercicios tinted dark red with SRC_IN, with its height
        // set to 100 pixels.
        ImageView icon = view.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies for capture by the anonymous listener below.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the rest: the GIF stops and the timer cancels on its next
                // tick until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused=true;

                // Extras go to DetailActCls under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get a reference to the SharedPreferences file
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds, taken from the day's settings
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains from the opposite end as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, so timePause "45" gives 45000 ms. timePause must be a
        // whole number for parseInt, and above zero because each tick divides by duration*10.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The running timer cancels on its next tick, keeping
                // timeRemaining at the last unpaused value.
                gifImageView.stopAnimation();
                isPaused=true;

                // Read from the SharedPreferences file
                boolean voz = sharedPref.getBoolean("voz", true);
                // Spoken prompts stay on unless "voz" is stored as false.
                if (voz) {
                    String sn_pause = P7.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel on its next tick instead of
                // counting on behind M6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before its screen, M6, is loaded.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nuevoFragment = new M6();
                loadFragment(nuevoFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the pause, announces this exercise and loads M7 at once.
                    String ejercicioName = P7.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nuevoFragment = new M7();
                loadFragment(nuevoFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Lowers both flags so the new timer's ticks run. A rest paused at 8300 ms resumes
                // with a timer of 8300 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemaining =  P7.this.timeRemaining;
                // Updates the same views and field as the first timer, but its onFinish loads M7
                // with no whistle, voice prompt or progress reset.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share left in hundredths: with duration 45 and 9000 ms left,
                            // 9000/450 = 20.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            P7.this.timeRemaining = millisUntilFinished;
                        }else
                            this.cancel();
                    }

                    public void onFinish() {
                        Fragment nuevoFragment = new M7();
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });

        // timer utilized to count the duration
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // The first countdown runs the full millisInFuture, with 100 ms passed to the timer as
            // its interval.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For a 10 s rest with 9900 ms left, 9900/100 = 99, so the bar starts nearly
                    // full.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else
                    this.cancel();
            }

            public void onFinish() {
                // The whistle sounds unless "pito" is stored as false, and the voice then names
                // the exercise about to begin.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P7.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Clears the bar, then hands over to M7.
                Fragment nuevoFragment = new M7();
                loadFragment(nuevoFragment);
            }
        };
        // Started inside onCreateView, so each creation of the view starts a new full countdown.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started.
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
        // Leaving the screen pauses the countdown through isPaused, and continuar is the only way
        // to resume it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity without adding to the back stack.
     * It needs a non-null getActivity(), so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment nuevo ejercicio
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
