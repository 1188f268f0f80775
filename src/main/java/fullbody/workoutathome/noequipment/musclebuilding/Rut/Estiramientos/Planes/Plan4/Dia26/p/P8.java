/*
 * Shows the rest countdown that comes before the eighth exercise of the Dia26 plan, then replaces
 * itself with M8. onCreateView reads the exercise's name, description, GIF and video from static
 * fields of Dia26, loads the GIF with Glide and starts a countdown of Dia26.timePause seconds that
 * ticks every 100 ms. The isPaused and isCanceled flags are shared by the buttons, the lifecycle
 * callbacks and each timer. A timer checks them on every tick and cancels itself once either is
 * set, while timeRemaining keeps the last tick so the continue button can start a fresh timer from
 * there. The arrow buttons jump to M7 or M8 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause and arrow buttons and by onPause; only the continue button clears it,
     * so after leaving and returning the countdown stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so a timer still running stops itself on its next tick after the
     * screen has been replaced; it is cleared again only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, used to seed the timer that continue starts; it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The seventh entry's name, spoken when the left arrow goes back to M7.
        ejercicio0Name = Dia26.ejercicio07;
        ejercicioName = Dia26.ejercicio08 ;
        ejercicioDesc = Dia26.desc08;
        ejercicioGif = Dia26.gif08;
        ejercicioVideo = Dia26.video08;

        TextView TVEjercicioName = view.findViewById(R.id.titulo);
        TVEjercicioName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView topImg = view.findViewById(R.id.ejer8);
        topImg.setImageResource(R.drawable.ic_ejercicios);
        topImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, not dp, so the icon's size on screen varies with
        // density.
        topImg.getLayoutParams().height = 100;

        // Copies captured for the click listener, which passes them to DetailActCls under the keys
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLin = view.findViewById(R.id.info);
        infoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; only the continue button
                // resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, so the pause must be stored as whole seconds.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, e.g. a timePause of 30 gives 30000.
        long millisInFuture = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not stopped here; it sees the flag on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the timer stops itself on its next tick rather than
                // running on behind the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and skips the rest of the pause.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from timeRemaining because the earlier one has already
                // cancelled itself after seeing the flags.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds in one percent of the
                            // whole pause, so this runs from 100 down to 0; e.g. with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved on every tick so a later continue resumes from here.
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    // Unlike the first timer's onFinish, this goes straight to M8 with no whistle
                    // or spoken name.
                    public void onFinish()
                    {
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }

                }.start();

            }
        });


        // The first countdown starts as soon as the view is built, with no button press needed.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, e.g. 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish()
            {

                // The whistle and the spoken name are each on by default and are skipped only when
                // the "pito" or "voz" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M8();

                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, but the countdown stays stopped
        // because onPause left isPaused set.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // when the user leaves the screen, stop the animation and the timer
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The timer is not cancelled directly; its next tick sees this flag and cancels itself.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; getActivity()
     * supplies the manager, so this must run while the fragment is attached, including when a
     * timer callback calls it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
