/*
 * Runs the rest countdown between ejercicio04 and ejercicio05, reading names, media links and the
 * pause length from static fields of M7_1Activity, which must be filled before onCreateView runs.
 * The buttons and timers cooperate through three fields. Both timers check isPaused and isCanceled
 * on every tick and cancel themselves when either is set. Each unpaused tick updates
 * timeRemaining, and the continue button uses it as the length of a fresh timer. Every screen
 * change goes through loadFragment, which replaces the content of the host's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M5;

/**
 * Pause screen shown before the exercise in M5. It counts down the rest time, then replaces itself
 * with M5. Left goes back to M4 and right skips ahead to M5.
 */
public class P5 extends Fragment {
    /**
     * These views are kept as fields because the click handlers, the timers and the lifecycle
     * methods use them after onCreateView returns.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Pause length in seconds. It sizes the first timer and is the divisor in the progress
     * formula, so it must parse to a nonzero integer.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The pause button sets only isPaused; left and right also set isCanceled; continue clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds seen by the last unpaused tick; it stays 0 until the first tick has
     * run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio04 is the exercise before this pause, and its name is spoken when the left
        // button returns to M4. The other four fields describe ejercicio05, which is shown here
        // and reached next.
        ejercicio0Name = M7_1Activity.ejercicio04;
        ejercicioName = M7_1Activity.ejercicio05;
        ejercicioDesc = M7_1Activity.desc05;
        ejercicioGif = M7_1Activity.gif05;
        ejercicioVideo = M7_1Activity.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // SRC_IN tints the drawable's shape red. The height of 100 is in pixels, since layout
        // params take pixels.
        ejer5.getLayoutParams().height = 100;

        // Final locals captured by the info handler hold the values read when the view was built.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Boton de info
                gifImageView.stopAnimation();
                // The countdown stops itself on its next tick, and nothing restarts it when
                // DetailActCls closes, so the user resumes with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        // Inicializar SharedPreferences
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be an integer string, or parseInt throws NumberFormatException while the
        // view is being created.
        duration = Integer.parseInt(M7_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the click handlers are set, but they read ttsManager only when clicked,
        // which cannot happen before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened; a 20 s pause gives 20000 ms.
        final long milisegundos = (duration * 1000);

        /*************************************************************************************/
        //BOTON PAUSA
        /*************************************************************************************/
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Reinicio la pausa
                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself, while
                // timeRemaining keeps its last value for continue.
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        /*************************************************************************************/
        //LEFT
        /*************************************************************************************/
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer's next tick cancels it instead of
                // updating a screen that M4 has replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicio0Name;
                    ttsManager.initQueue(title);
                }

                // Going back returns to the exercise fragment M4 after its name, ejercicio04, has
                // been spoken.
                Fragment nuevoFragment = new M4();

                loadFragment(nuevoFragment);
            }
        });
        /*************************************************************************************/
        //RIGHT
        /*************************************************************************************/
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the flags stop the timer and M5 loads right away,
                // with its name spoken if "voz" is on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }

                Fragment nuevoFragment = new M5();

                loadFragment(nuevoFragment);
            }
        });

        /*************************************************************************************/
        //EN PAUSA BOTON CONTINUAR
        /*************************************************************************************/
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }

                // Both flags must be cleared, or the new timer's first tick would cancel it at
                // once.
                gifImageView.startAnimation();
                isPaused = false; // DETENGO LA PAUSA
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself. It runs for the time
                // left at the last unpaused tick, for example 12300 ms if the pause came then.
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full pause length, so the bar resumes from the
                            // percentage where it stopped instead of refilling.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // When the resumed timer ends it moves on to M5 without the whistle or voice
                    // that the first timer gives.
                    @Override
                    public void onFinish() {
                        // Cerrar el Fragment actual y cargar un nuevo Fragment

                        Fragment nuevoFragment = new M5();

                        loadFragment(nuevoFragment);


                    }
                }.start();
            }



        });

        /*************************************************************************************/
        //EN PAUSA DEL COUNTER
        /*************************************************************************************/
        new CountDownTimer(milisegundos, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated, so 5999 ms displays 5.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the pause left: a 20 s pause with 5000 ms left gives 5000 / (20 *
                    // 10) = 25, and the start value 20000 gives 100.
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Once paused or cancelled, this timer stops for good; only a new timer from
                    // the continue button carries on.
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // On a natural end, the whistle plays when "pito" is on (default true), and the
                // next exercise is announced when "voz" is on, before M5 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjercicio = ejercicioName;
                    ttsManager.initQueue(nameEjercicio);
                }
                // The last tick may have left a small value, e.g. 250 ms left in a 20 s pause
                // gives 1, so the bar is forced to empty.
                progressBar.setProgress(0);

                // Cerrar el Fragment actual y cargar un nuevo Fragment

                Fragment nuevoFragment = new M5();

                loadFragment(nuevoFragment);

            }
        }.start();

        return view;
    }

        @Override
        public void onStart() {
            super.onStart();
            // Only the animation restarts when the fragment is visible again; the countdown stays
            // halted until continue is pressed.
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
            // Any pause of the fragment, such as opening DetailActCls or leaving the app, halts
            // the countdown through the shared flag.
            isPaused = true;
        }



        /**
         * Replaces whatever fragment is in content_main with the given one. getActivity() must
         * return the host, so the fragment must still be attached when a timer ends or a button
         * calls this.
         */
        public void loadFragment(Fragment fragment) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
        }
    }
