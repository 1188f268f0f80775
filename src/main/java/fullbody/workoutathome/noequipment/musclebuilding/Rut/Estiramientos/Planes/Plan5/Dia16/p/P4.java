/*
 * Shows the rest countdown before the fourth exercise of the day. The exercise's name,
 * description, GIF and video come from static fields of Dia16, and the rest length in seconds
 * comes from Dia16.timePause. onCreateView builds the screen and starts a CountDownTimer that
 * ticks every 100 ms. Each tick reads the shared isPaused and isCanceled flags, and the timer
 * cancels itself once either is set, leaving the last remaining time in timeRemaining. The
 * continue button clears the flags and starts a fresh timer from timeRemaining. When a countdown
 * ends, or the right arrow is tapped, M4 replaces this fragment; the left arrow loads M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Rest length in seconds, parsed in onCreateView. It is also the divisor for the progress
     * value, so it has to be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons, by navigation and by onPause; only the continue button
     * clears it. Any running timer cancels itself on its next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still running cancels itself on its
     * next tick instead of counting on after this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the continue button restarts counting from this
     * value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtenemos los datos del ejercicio
        ejercicio0Name = Dia16.ejercicio03;
        ejercicioName = Dia16.ejercicio04;
        ejercicioDesc = Dia16.desc04;
        ejercicioGif = Dia16.gif04;
        ejercicioVideo = Dia16.video04;

        //===================================================================
        // Adaptaciones en pantalla (nombre, gif e icono)
        //===================================================================

        // Settings Title
        TextView mTitle = (TextView) rootView.findViewById(R.id.titulo);
        mTitle.setText(ejercicioName);

        //GIF ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view asynchronously; playback is then started and stopped
        // through gifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon ejercicio
        ImageView ejercicio4 = rootView.findViewById(R.id.ejer4);
        ejercicio4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours, so the ejer4 slot shows in dark
        // red.
        ejercicio4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsIcon = ejercicio4.getLayoutParams();
        // The height is in pixels, not dp.
        paramsIcon.height = 100;

        //===================================================================
        // Settings Detail screen
        //===================================================================

        // Al hacer click en info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout tipLayout = rootView.findViewById(R.id.info);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cargar información básica y parar el gif.
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is open, and it
                // resumes only through the continue button.
                isPaused = true;

                //lanzar otra actividad
                Intent Madre =  new Intent(getContext(), DetailActCls.class);
                // Extras go under the keys titulo, desc, gif and video, and the receiving activity
                // has to read the same keys.
                Madre.putExtra("titulo",titu);
                Madre.putExtra("desc",des);
                Madre.putExtra("gif",gif);
                Madre.putExtra("video",video);
                startActivity(Madre);
            }
        });

        // Settings texto pausa
        TextView pause = rootView.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        //===================================================================
        // Settings TTS
        //===================================================================
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // tiempo converts seconds to milliseconds: with timePause "30", duration is 30 and the
        // first countdown runs 30 * 1000 = 30000 ms. parseInt throws if timePause is not a whole
        // number, and then the view is never returned.
        int tiempo = 1000;

        // Obtener Tiempo de descanso
        duration = Integer.parseInt(Dia16.timePause);

        //Obtenemos el progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the other end as the progress value
        // falls.
        progressBar.setRotation(180);

        //Obtenemos el texto del contador
        textView = rootView.findViewById(R.id.timer);

        //instanciamos el texto a voz
        ttsManager = new TTSManager();
        // The engine is set up before any button or timer callback can queue text on it.
        ttsManager.init(getContext());

        //Iniciar el contador de pausa
        final long tiempoActual = duration*tiempo;

        // Stop at button click
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //acciones en la pausa
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference gates every spoken prompt and counts as on when it has
                // never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String infoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(infoPause);
                }

            }
        });


        // Anterior Ejercicio Pausa
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment anterior

                //stoped
                isPaused = true;
                // Both flags are set, so the running timer cancels itself on its next tick rather
                // than counting on behind M3.
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //leer el nombre del ejercicio
                    String ejercicioName = ejercicio0Name;
                    // Speaks the previous exercise's name (ejercicio03) just before M3 is loaded.
                    ttsManager.initQueue(ejercicioName);
                }

                M3 fragment = new M3();
               loadFragment(fragment);
            }
        });

                // Proximo Ejercicio Pausa
                ImageView right = rootView.findViewById(R.id.right);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fragment siguiente

                        //stoped
                        isPaused = true;
                        isCanceled = true;

                        //voz
                        if (sharedPref.getBoolean("voz", true)) {
                            // Speaks this rest's exercise name, the same one the first timer
                            // announces when it ends.
                            ttsManager.initQueue(ejercicioName);
                        }

                        M4 fragment = new M4();
                        loadFragment(fragment);

                    }
                });

                // Continuar la pausa
                ImageView next = rootView.findViewById(R.id.continuar);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //acciones en la pausa
                        if (sharedPref.getBoolean("voz", true)) {
                            //voz
                            String infoPause = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(infoPause);
                        }

                        // Both flags are cleared before the new timer starts, because the timer
                        // would cancel itself on its first tick if either were still true.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // iniciar el contador
                        new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Because the flags are checked every 100 ms, a pause takes effect
                                // within one tick, and timeRemaining keeps the value from the last
                                // tick that reached the else branch.
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Seconds are rounded down, so 2950 ms left displays as 2.
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    //actualizar el progreso
                                    long progreso = (millisUntilFinished) / (duration*10);
                                    // progreso is a percentage: millis divided by duration*10
                                    // gives 0–100. For example, 15000 ms left of a 30 s rest gives
                                    // 15000 / 300 = 50.
                                    progressBar.setProgress((int) (progreso));

                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // A resumed countdown ends without a whistle or spoken name and
                                // only moves on to M4.
                                M4 fragment = new M4();
                                loadFragment(fragment);
                            }
                        }.start();
                    }
                });

                        // iniciar un nuevo contador
                        new CountDownTimer(tiempoActual, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    //actualizar el progreso
                                    long progreso = (millisUntilFinished) / (duration * 10);
                                    progressBar.setProgress((int) (progreso));

                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                //pitido
                                if (sharedPref.getBoolean("pito", true)) {
                                    // The "pito" preference, also on when unset, gates the
                                    // whistle.
                                    SoundPool.playWhistle(getContext());
                                }
                                //voz
                                if (sharedPref.getBoolean("voz", true)) {
                                    // Reads the fragment's own field, the name of the exercise
                                    // that follows this rest.
                                    String ejercicioName = P4.this.ejercicioName;
                                    ttsManager.initQueue(ejercicioName);
                                }
                                progressBar.setProgress(0);
                                M4 fragment = new M4();
                                loadFragment(fragment);
                            }
                        }.start();
                        return rootView;
                    }

        @Override
        public void onStart () {
            super.onStart();
            // The GIF restarts whenever the fragment becomes visible, but the countdown does not.
            gifImageView.startAnimation();
        }

        @Override
        public void onStop () {
            super.onStop();
            gifImageView.stopAnimation();
        }

        @Override
        public void onPause () {
            super.onPause();
            gifImageView.stopAnimation();
            // Leaving the screen pauses the countdown through the shared flag. Only the continue
            // button clears it, so coming back does not resume counting by itself.
            isPaused = true;
        }

        //Utils Methods
        public void loadFragment (Fragment fragment){
            //load fragment
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Swaps whatever is in the activity's content_main container. getActivity() must be
            // non-null, so this works only while the fragment is attached, and commit() applies
            // the change asynchronously.
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }
    }
