/*
 * Runs the timed rest screen that leads into the exercise stored in Dia21's 04 fields, whose name,
 * description, GIF and video are read from Dia21 statics. onCreateView builds the view, parses
 * Dia21.timePause as seconds and starts a countdown that updates the number and progress bar. When
 * the countdown ends it can whistle and speak the name, then loadFragment swaps in M4. The buttons
 * and lifecycle callbacks share isPaused, isCanceled and timeRemaining: a running timer cancels
 * itself on the first tick that sees a flag set, and continuar starts a new timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M4;

public class P4 extends Fragment {
    /**
     * Pause length in whole seconds, copied from horas; times 10 it is the divisor that maps
     * milliseconds left onto 0 to 100.
     */
    private int duration;
    /**
     * ejercicio0Name comes from Dia21.ejercicio03 and is spoken only by the back button; the other
     * four come from Dia21's 04 fields.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicio0Name, ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause; each tick checks it and stops that
     * timer when true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before this fragment is replaced; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value a running timer showed, so continuar resumes from where the
     * display stopped, within one tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia21 statics are read once per view creation; later changes to them are not picked
        // up by this view.
        ejercicio0Name = Dia21.ejercicio03;
        ejercicioName = Dia21.ejercicio04;
        ejercicioDesc = Dia21.desc04;
        ejercicioGif = Dia21.gif04;
        ejercicioVideo = Dia21.video04;

        final TextView ejName = (TextView)view.findViewById(R.id.titulo);
        ejName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);



        // Highlights the ejer4 indicator with the exercise icon; SRC_IN keeps the icon's shape and
        // replaces its colour with the red tint.
        ImageView ejer1 = (ImageView)view.findViewById(R.id.ejer4);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        // LayoutParams height is in pixels, so 100 is not scaled by density; it is changed before
        // the view is attached, so it applies at first layout.
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;



        // Final locals so the anonymous click listener can capture these values.
        final String ejercicioNombre = ejercicioName;

        final String ejercicioDeta = ejercicioDesc;

        final String ejercicioGift = ejercicioGif;

        final String ejercicioVideos = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen counts as a pause: the timer stops on its next tick
                // and only continuar restarts it after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNombre);
                intent.putExtra("desc", ejercicioDeta);
                intent.putExtra("gif", ejercicioGift);
                intent.putExtra("video", ejercicioVideos);
                startActivity(intent);
            }
        });

        TextView textViewPause = view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a base-10 integer string, or parseInt throws and no view is created.
        // Example: "30" gives horas 30 and timer 30000 ms.
        int horas = Integer.parseInt(Dia21.timePause);
        final long timer = (horas * 1000);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        duration = horas;


        // Ticks are requested every 100 ms. With duration 30, the divisor is 300: 30000 ms left
        // gives 100, 15000 ms gives 50.
        new CountDownTimer(timer, 100) {

            public void onTick(long millisUntilFinished) {
                // No reference to this timer is kept, so it stops itself from inside its own tick
                // once either flag is set.
                if (isPaused != true && isCanceled != true) {
                    // Whole seconds, rounded down: 2900 ms left shows 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Whistle and voice both count as on when "pito" or "voz" has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }


                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        }.start();

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the flag is set; the timer stops itself on its next tick and timeRemaining
                // keeps the value for continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String temporizador = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(temporizador);
                }

            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are set before leaving so this timer stops instead of later firing
                // onFinish and loading M4 over M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name taken from Dia21.ejercicio03, then opens M3.
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);

            }
        });


        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Skips the rest of the pause; it reaches the same M4 as the timer finishing, but
                // without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; a timer that has already
                // cancelled itself does not restart.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. This timer's onFinish only loads M4; it plays no
                // whistle and speaks no name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused != true && isCanceled != true) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {

                        Fragment fragment = new M4();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        return view;

    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity, without adding to the back
     * stack; getActivity() must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // stopped until continuar is pressed.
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
        // Leaving the screen stops the countdown on its next tick; nothing in this class resumes
        // it automatically.
        isPaused = true;
    }
}
