/*
 * Shows the twelfth exercise of the PainEnt01 sequence with a countdown. onCreateView pulls the
 * title, description, GIF and video for entry 12 from PainEnt01, fills the layout, wires the
 * buttons and starts a timer of timeSerie seconds. Timers, buttons and lifecycle methods share
 * three fields: isPaused and isCanceled make a running timer cancel itself on its next tick, and
 * timeRemaining lets continue start a new timer where the last one stopped. Reaching zero or
 * pressing right replaces this fragment with P13, and pressing left replaces it with P12. Spoken
 * cues and the whistle are controlled by the "voz" and "pito" preferences, which are on when the
 * key is missing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P13;

public class M12 extends Fragment {


    /**
     * Values copied from PainEnt01 at view creation; ejercicioNext is used only in spoken
     * messages.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by the continue
     * button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by each accepted tick and used as the next timer's length; it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // PainEnt01 must hold entry 12 and entry 13 before this view is created, since they are
        // read once here.
        ejercicio = PainEnt01.ejercicio12;
        desc = PainEnt01.desc12;
        gif = PainEnt01.gif12;
        video = PainEnt01.video12;
        ejercicioNext =PainEnt01.ejercicio13;




        TextView textEjercicio = rootView.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final local copies for the info listener to capture.
        String titu = ejercicio, desc0 = desc, gif0 = gif, vide0 = video;
        ImageView im = rootView.findViewById(R.id.ejer12);

        im.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied before attachment, so it is in effect at the first layout.
        im.getLayoutParams().height = 100;

        LinearLayout inform = rootView.findViewById(R.id.info);

        inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing here lets the running timer cancel itself on its next tick, so the
                // countdown stays stopped while the detail screen is open and afterwards until
                // continue is pressed.
                isPaused = true;
                Intent intencion = new Intent(getContext(), DetailActCls.class);
                //Agregando datos extra a la intencion
                intencion.putExtra("titulo", titu);
                intencion.putExtra("desc", desc0);
                intencion.putExtra("gif", gif0);
                intencion.putExtra("video", vide0);
                //Iniciar actividad
                startActivity(intencion);

            }
        });

        // Must be loaded before the countdown can end or a button can fire, since both check
        // preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException during view
        // creation.
        duration = Integer.parseInt(PainEnt01.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // A new timer of the saved remainder; for example, pausing at 4,700 ms
                        // left resumes with 4,700 ms at 100 ms ticks.
                        new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long l) {

                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(l / 1000));
                                    // Remaining time as a percentage of the total: with duration
                                    // 45, l / 450 yields 100 at 45,000 ms and 10 at 4,500 ms.
                                    progressBar.setProgress((int) (l / (duration * 10)));
                                    timeRemaining = l;
                                } else {
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {

                                onCountdownFinish();
                            }
                        }.start();


                        // A missing "voz" key counts as enabled, so spoken cues are on by default.
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_continuar = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sn_continuar);
                        }
                    }
                }
        );

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sn_isPausa);
                        }
                        // This flag is what stops the timer; stopAnimation only freezes the GIF.
                        isPaused = true;

                    }
                }
        );
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting both flags makes the current timer cancel itself on its next
                        // tick after the fragment is swapped.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.pausa);
                            String sn_deviceLanguage =ejercicio;
                            // The spoken text is the pausa string directly followed by the
                            // exercise name.
                            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
                        }
                        // Left leads to P12 and right to P13, which matches where the countdown's
                        // end goes.
                        loadFragment(new P12());
                    }
                }
        );
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.pausa);
                            String sn_deviceLanguage =ejercicioNext;
                            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
                        }
                        loadFragment(new P13());
                    }
                }
        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks in the opposite direction.
        progressBar.setRotation(180);
        // Both views must be found before the first timer starts below, because its ticks write to
        // them.
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer and before any button can be clicked, since both may
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and then widened; 45 seconds gives 45,000 ms.
        long milliseconds = duration * 1000;
        // First countdown with 100 ms ticks; whole seconds come from integer division, so 44,950
        // ms shows 44.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    progressBar.setProgress((int) (l / (duration * 10)));
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on start, but a countdown paused by onPause waits for the continue
        // button.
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
        // The countdown stops through this flag and stays stopped when the screen comes back.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty once time is up, independent of the last tick.
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_isPausa = getResources().getString(R.string.pausa);
            String sn_deviceLanguage =ejercicioNext;
            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
        }
        // Moves on to P13, the same fragment the right arrow loads.
        loadFragment(new P13());
    }

    public void  loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() is dereferenced; commit() schedules
        // the replacement of content_main instead of running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
