/*
 * Runs the rest countdown that comes before the exercise held in Dia25's 06 fields. onCreateView
 * reads that exercise's name, description, GIF and video from static fields of Dia25, fills the
 * shared pause layout, and starts a countdown of Dia25.timePause seconds. Each tick writes the
 * whole seconds left to the timer text and a share of the time to the progress bar, and stores the
 * milliseconds left in timeRemaining. The info, pause, left and right buttons and onPause set
 * isPaused or isCanceled, and a running timer sees these flags on its next tick and cancels
 * itself. continuar clears the flags and starts a new timer from timeRemaining. When a countdown
 * ends, or right is tapped, loadFragment swaps in M6; left swaps in M5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left button. The other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView; every spoken prompt goes through initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by info, pause, left, right and onPause; a running timer cancels itself on its next tick
     * once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right; continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. continuar restarts from this value, so it is
     * still 0 if continuar is tapped before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia25's static fields must be filled before this fragment is created; index 05 is the
        // previous exercise and 06 the upcoming one.
        ejercicio0Name = Dia25.ejercicio05;
        ejercicioName = Dia25.ejercicio06;
        ejercicioDesc = Dia25.desc06;
        ejercicioGif = Dia25.gif06;
        ejercicioVideo = Dia25.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF with Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer6 marker: ic_ejercicios tinted dark red with SRC_IN, with its layout
        // height set to 100 pixels.
        ImageView icon = view.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies so that the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest: the GIF stops and the timer cancels on its
                // next tick. Only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused=true;

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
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
        // A 180 degree rotation flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, so timePause "30" gives 30000 ms.
        // timePause must parse as a whole number, because parseInt throws NumberFormatException
        // otherwise, and it must be above zero, because each tick divides by duration*10.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The running timer cancels on its next tick and
                // leaves timeRemaining at the last unpaused value.
                gifImageView.stopAnimation();
                isPaused=true;

                // Read from the SharedPreferences file
                boolean voz = sharedPref.getBoolean("voz", true);
                // Voice prompts are on unless the "voz" preference is stored as false.
                if (voz) {
                    String sn_pause = P6.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting on behind M5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before its screen, M5, is loaded.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nuevoFragment = new M5();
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
                    // Skipping ahead announces this exercise and goes straight to M6 without
                    // waiting out the rest.
                    String ejercicioName = P6.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nuevoFragment = new M6();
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
                // Clears both flags so the new timer's ticks run. If the rest was paused at 12400
                // ms, the new timer counts down from 12400 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemaining =  P6.this.timeRemaining;
                // Updates the same views and field as the first timer, but its onFinish goes to M6
                // with no whistle, voice prompt or progress reset.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms left / (duration*10) gives the share left in hundredths: with
                            // duration 30 and 15000 ms left, 15000/300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            P6.this.timeRemaining = millisUntilFinished;
                        }else
                            this.cancel();
                    }

                    public void onFinish() {
                        Fragment nuevoFragment = new M6();
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });

        // timer utilized to count the duration
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // The first countdown covers the full millisInFuture, with a 100 ms interval passed to
            // the timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Near the start the value is close to 100: for a 20 s rest with 19900 ms
                    // left, 19900/200 = 99.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else
                    this.cancel();
            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false. The voice then names the
                // exercise about to start.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P6.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Clears the bar, then hands over to M6.
                Fragment nuevoFragment = new M6();
                loadFragment(nuevoFragment);
            }
        };
        // Started in onCreateView, so a fresh full countdown begins each time the view is created.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop.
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
        // Leaving the screen also pauses the countdown through isPaused, and only continuar
        // resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity and adds nothing to the back
     * stack. getActivity() must be non-null here, so call it only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment nuevo ejercicio
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
